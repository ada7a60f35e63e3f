/*
 * Shows the shop owner's page (avatar, nickname, invite code, estimated revenue and fan figures),
 * all filled from one JSON object. Data arrives in two steps. initData first renders the copy
 * cached in DbCacheDao under a key built from the user id. Then, for users whose grade id is above
 * zero, it requests "api/user/estimate", and onRequestSuccess renders the fresh response and
 * stores it under the same key. serviceJsonData hands the parsed map to the revenue view, the fans
 * view and setUserInfo, which also keeps the invite code and link that the click handlers later
 * pass to the QR dialog and the poster screen.
 */
package com.obdetec.mrd.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.CashWithdrawalActivity;
import com.obdetec.mrd.activity.IncomeDetailsActivity;
import com.obdetec.mrd.activity.MyFansActivity;
import com.obdetec.mrd.activity.UsersEquityActivity;
import com.obdetec.mrd.activity.personcenter.MyPosterActivity;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.dialog.MyQrcodeDialog;
import com.obdetec.mrd.interfaces.MessageVerificateListener;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.CircleImageView;
import com.obdetec.mrd.widgets.EstimatedRevenueView;
import com.obdetec.mrd.widgets.MyFansView;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的店铺
 */
public class MyShopFragment extends BaseFragment {
	private CircleImageView m_userHeadImg;
	private TextView m_userNameView;
	private ImageView m_userNameQrcode,m_inviteBgImg;
	private TextView m_inviteCodeView;//邀请码
	private TextView m_memberEquityView;//会员权益
	private TextView m_newsLetterView;// 消息通知
	private EstimatedRevenueView m_estimatedRevenueView;// 预估收益
	private MyFansView m_myFansView;
	private TextView m_shareShopView;// 分享有惊喜
	/**
	 * Also the last avatar URL actually loaded, so the same image is not fetched twice; it is
	 * cleared in initData.
	 */
	private String mHeadImgUrl;//头像地址
	private String mPidCode;//用户邀请码
	private String mPidUrl;//邀请链接，用于二维码弹窗
	
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_myshop, container, false);
		// Views must be bound before initData runs, because initData may render cached data into
		// them at once.
		initView(view);
		initData();
		initEvent();
		return view;
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initView(View view) {
		super.initView(view);

		m_userHeadImg = (CircleImageView) view.findViewById(R.id.id_userHeadImg);
		m_userNameView = (TextView) view.findViewById(R.id.id_userNameView);
		m_userNameQrcode = (ImageView) view.findViewById(R.id.id_userNameQrcode);
		m_inviteBgImg = (ImageView) view.findViewById(R.id.id_inviteBgImg);
		
		m_inviteCodeView = (TextView) view.findViewById(R.id.id_inviteCodeView);
		m_memberEquityView = (TextView) view.findViewById(R.id.id_memberEquityView);
		m_newsLetterView = (TextView) view.findViewById(R.id.id_newsLetterView);
		
		m_estimatedRevenueView = (EstimatedRevenueView) view.findViewById(R.id.id_estimatedRevenueView);

		m_myFansView = (MyFansView) view.findViewById(R.id.id_myFansView);
		m_shareShopView = (TextView) view.findViewById(R.id.id_shareShopView);

	}

	protected void initData() {
		super.initData();
		try {
			// Cleared so that the first setUserInfo after the view is rebuilt always loads the
			// avatar into the new image view.
			mHeadImgUrl = null;
			// The cached copy of the last successful response lets the page show data before the
			// network answers; a missing or empty entry is skipped.
			String response = DbCacheDao.getInstance(getActivity()).searchValue(
					"api/user/estimatemyshop" + Constants .getInstance().getUserInfoEntity().getUid());
			if (!TextUtils.isEmpty(response)) {
				serviceJsonData(response);
			}
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
		// Only users with a grade id above zero fetch fresh data; others see only what the cache
		// held. The loading indicator shown here is hidden in onRequestSuccess.
		if(Constants.getInstance().getUserInfoEntity().getGradeid()>0){
			showLoading();
			HttpRequest.requestHttpParams(httpParamsEntity,"api/user/estimate", this);			
		}

	}

	@Override
	protected void initEvent() {
		super.initEvent();
		m_memberEquityView.setOnClickListener(this);
		m_myFansView.setOnClickListener(this);
		m_userNameQrcode.setOnClickListener(this);
		m_shareShopView.setOnClickListener(this);

		// 预估收益监听事件
		m_estimatedRevenueView.setmListener(new MessageVerificateListener() {

			@Override
			public void messageListener(String... values) {
				// values[0] names the action picked in the revenue view; any other value is
				// ignored.
				if (values != null) {
					// 可提现
					if (values[0].equals("CASH_MONEY")) {
						Tools.getInstance().intoIntent(getActivity(), CashWithdrawalActivity.class);
					} else if (values[0].equals("INCOME_DETAILS")) {// 收益明细
						Tools.getInstance().intoIntent(getActivity(), IncomeDetailsActivity.class);

					}
				}
			}
		});

	};

	@Override
	public void onRequestFail(String url, int errorNo) {
		super.onRequestFail(url, errorNo);
		Tools.getInstance().updateFialCode(errorNo, getActivity());
	}

	protected void serviceJsonData(String obj) {
		super.serviceJsonData(obj);
		try {
			if (!TextUtils.isEmpty(obj)) {
				// One parsed map feeds all three consumers, so each reads its own keys from the
				// same response object.
				Map<String, Object> map = JsonConvertor.getMap(obj);
				m_estimatedRevenueView.setEstimatedRevenueData(map);
				m_myFansView.setFansData(map);
				setUserInfo(map);
				
			}
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}

	}

	public void onRequestSuccess(String response) {
		super.onRequestSuccess(response);
		try {
			hideLoading();
			if(!TextUtils.isEmpty(response)){
				serviceJsonData(response);
				// Same key as the read in initData. The entry is updated when one already exists
				// for this user, otherwise inserted, so the next start shows this response.
				String key = "api/user/estimatemyshop" + Constants .getInstance().getUserInfoEntity().getUid();
				String respValue = DbCacheDao.getInstance(getActivity()).searchValue(key);
				if(!TextUtils.isEmpty(respValue)){
					DbCacheDao.getInstance(getActivity()).updateValue(key, response);
				}else{
					DbCacheDao.getInstance(getActivity()).insertValue(key, response);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	private void setUserInfo(Map<String, Object> map) {
		try {
			String nickeName = Tools.getInstance().getString(map.get("nickname"));
			String headImgUrl = Tools.getInstance().getString(map.get("avatar"));
			mPidCode = Tools.getInstance().getString(map.get("pid_code"));// 用户邀请码
			mPidUrl = Tools.getInstance().getString(map.get("inviter_url"));// 邀请链接

			// 判断 头像地址
			if (!TextUtils.isEmpty(headImgUrl) && !headImgUrl.equals(mHeadImgUrl)) {
				mHeadImgUrl = headImgUrl;
			Utils.glideLoadImg(getActivity(), 0, headImgUrl, m_userHeadImg, R.mipmap.defaultpic230px);
			}
				m_userNameView.setText(nickeName);// 用户昵称
				m_inviteCodeView.setText("邀请码："+mPidCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.id_memberEquityView:// 会员权益
			// Sets the shared USER_EQUITY_ISSHOPOWNER_TYPE flag on the Constants singleton before
			// the screen opens.
			Constants.getInstance().USER_EQUITY_ISSHOPOWNER_TYPE = true;
			Tools.getInstance().intoIntent(getActivity(), UsersEquityActivity.class);
			break;
		case R.id.id_myFansView:// 我的粉丝
			Tools.getInstance().intoIntent(getActivity(), MyFansActivity.class);
			break;
		case R.id.id_userNameQrcode:
			// The dialog is shown first, then given the invite link kept by the last setUserInfo
			// call.
			MyQrcodeDialog mMyQrcodeDialog = new MyQrcodeDialog(getActivity(), R.style.my_dialog);
			mMyQrcodeDialog.show();
			mMyQrcodeDialog.updateMyQrcodeData(mPidUrl);
			break;
		case R.id.id_shareShopView://分享有惊喜
			// The poster screen receives cid "1" and the invite code as parameters.
			Map<String,Object> map=new HashMap<>();
			map.put("cid","1");
			map.put("pidCode",mPidCode);
			Tools.getInstance().intoParamIntent(getActivity(),MyPosterActivity.class,map);
			break;
		default:
			break;
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
