/*
 * Renders the VIP member page: avatar, nickname and invite code, estimated income, fan counts, six
 * fixed equity cards and a paged list of upgrade gifts. Estimate data is shown first from a
 * per-user cache entry and then refreshed from "api/user/estimate". That response passes through
 * onRequestSuccess into serviceJsonData, which feeds the revenue view, the fans view and
 * setUserInfo, and is then written back to the cache. Gift pages come from "api/shop/gift" through
 * their own callback. mCurrentPage tracks the last requested page, and the upgrade view asks for
 * the next one.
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
import com.norrono.library.interfaces.HttpRequestCallback;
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
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.interfaces.MessageVerificateListener;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.CircleImageView;
import com.obdetec.mrd.widgets.EstimatedRevenueView;
import com.obdetec.mrd.widgets.JWTextView;
import com.obdetec.mrd.widgets.MyFansView;
import com.obdetec.mrd.widgets.UserEquityListView;
import com.obdetec.mrd.widgets.UserUpgradeOwnerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VIPUsersFragment extends BaseFragment {
    private CircleImageView m_userHeadImg;
    private TextView m_userNameView, m_inviteCodeView, m_memberEquityView, m_newsLetterView, m_shareShopView;
    private EstimatedRevenueView m_estimatedRevenueView;
    private MyFansView m_myFansView;
    private JWTextView m_shopOwnerView;
    private UserEquityListView m_userEquityListView;
    private UserUpgradeOwnerView m_userUpgradeOwnerView;
    private ImageView m_userNameQrcode, m_inviteBgImg;

    /**
     * The five equity arrays are parallel: index i of each describes the i-th card, and initData
     * reads indices 0 to 5, so every array needs at least six entries. The last card uses
     * different background and colour resources from the first five.
     */
    private int[] equityImgBgArr = {R.drawable.circle_c38d5c_color_bg, R.drawable.circle_c38d5c_color_bg,
            R.drawable.circle_c38d5c_color_bg, R.drawable.circle_c38d5c_color_bg, R.drawable.circle_c38d5c_color_bg,
            R.drawable.circle_999_color_bg};
    private int[] equityImgIconArr = {R.mipmap.icon_100money, R.mipmap.icon_100rebate, R.mipmap.icon_100jinbi,
            R.mipmap.icon_100kecheng, R.mipmap.icon_100dianpu, R.mipmap.icon_100expect};
    private int[] equityNameArr = {R.string.cash_award, R.string.goods_rebate, R.string.coin_conversion,
            R.string.business_free_school, R.string.get_shop, R.string.coming_soon};
    private int[] equityIntroduceArr = {R.string.friend_upgrade_shop_owner, R.string.buy_promote,
            R.string.coin_money_cash, R.string.you_exclusive_mentor, R.string.get_more_revenue, R.string.development_more_revenue};
    private int[] equityNameColorArr = {R.color.color_e6a56d, R.color.color_e6a56d, R.color.color_e6a56d,
            R.color.color_e6a56d, R.color.color_e6a56d, R.color.color_999};


    /**
     * mHeadImgUrl is the avatar URL last handed to the image loader. mPidCode and mPidUrl hold the
     * invite code and inviter URL from the latest estimate data, and are null until setUserInfo
     * has run.
     */
    private String mHeadImgUrl,mPidCode,mPidUrl;
    /**
     * mMapList collects gift items across all loaded pages; mCurrentPage is the last page
     * requested and starts at 1.
     */
    private List<Map<String, Object>> mMapList;
    private int mCurrentPage;

    /**
     * 是否显示fragment
     *
     * @param isVisibleToUser
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_vip_users, container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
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
        m_shopOwnerView = (JWTextView) view.findViewById(R.id.id_shopOwnerView);
        m_userEquityListView = (UserEquityListView) view.findViewById(R.id.id_userEquityListView);
        m_userUpgradeOwnerView = (UserUpgradeOwnerView) view.findViewById(R.id.id_userUpgradeOwnerView);
        m_shareShopView = (TextView) view.findViewById(R.id.id_shareShopView);
    }

    @Override
    protected void initData() {
        super.initData();
        m_shopOwnerView.setText(getResources().getString(R.string.upgrade_shop_owner));
        // The colour is set on the inner TextView returned by getmTextView, not on the JWTextView
        // itself.
        m_shopOwnerView.getmTextView().setTextColor(getResources().getColor(R.color.color_fb873b));
        mCurrentPage = 1;
        mMapList = new ArrayList<>();
        List<Map<String, Object>> mapList = new ArrayList<>();
        Map<String, Object> map = null;
        // The stored values are resource ids taken from the arrays, even where a key ends in Url.
        for (int i = 0; i < 6; i++) {
            map = new HashMap<>();
            map.put("imgBgUrl", equityImgBgArr[i]);
            map.put("imgIconUrl", equityImgIconArr[i]);
            map.put("equityName", equityNameArr[i]);
            map.put("equityIntroduce", equityIntroduceArr[i]);
            map.put("equityNameColor", equityNameColorArr[i]);
            mapList.add(map);
        }
        m_userEquityListView.setListData(mapList);

        // 获取数据库缓存数据
        try {
            // Cleared so that setUserInfo loads the avatar on the first render after initData,
            // even when the URL matches one loaded for an earlier view.
            mHeadImgUrl = null;
            // The key is "api/user/estimatevip" followed by the user id, so each user has a
            // separate cached entry, and onRequestSuccess writes under the same key. A failed read
            // is only logged, and the page then waits for network data.
            String cacheJsonData = DbCacheDao.getInstance(getActivity()).searchValue("api/user/estimatevip"+Constants.getInstance().getUserInfoEntity().getUid());
            if (!TextUtils.isEmpty(cacheJsonData)) {
                serviceJsonData(cacheJsonData);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

        // 请求网络数据
        if (Constants.getInstance().getUserInfoEntity().getGradeid() > 0) {
            HttpRequest.requestHttpParams(httpParamsEntity, "api/user/estimate", this);
        }

        // 加载用户商品分页数据
        requestGiftData(mCurrentPage);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_memberEquityView.setOnClickListener(this);
        m_myFansView.setOnClickListener(this);
        m_userNameQrcode.setOnClickListener(this);
        m_shareShopView.setOnClickListener(this);
        // The revenue view reports taps as a code in the first argument. "CASH_MONEY" opens
        // withdrawal, "INCOME_DETAILS" opens income details, and any other code is ignored.
        m_estimatedRevenueView.setmListener(new MessageVerificateListener() {
            @Override
            public void messageListener(String... stringCode) {
                if (stringCode != null) {
                    if (stringCode[0].equals("CASH_MONEY")) {
                        Tools.getInstance().intoIntent(getActivity(), CashWithdrawalActivity.class);
                    } else if (stringCode[0].equals("INCOME_DETAILS")) {
                        Tools.getInstance().intoIntent(getActivity(), IncomeDetailsActivity.class);
                    }
                }
            }
        });

        m_userUpgradeOwnerView.setmListener(new EventNotificationListener() {
            @Override
            public void messageListener(Object... result) {
                // Advances the page before requesting it; if that request fails, the failure
                // handler in requestGiftData steps mCurrentPage back.
                mCurrentPage++;
                requestGiftData(mCurrentPage);
            }
        });
    }

    private void requestGiftData(final int page) {
        // The page number is sent as a string on httpParamsEntity, the same object the estimate
        // request uses.
        httpParamsEntity.setPage(page + "");
        HttpRequest.requestHttpParams(httpParamsEntity, "api/shop/gift", new HttpRequestCallback() {
            @Override
            public void onRequestSuccess(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        Map<String, Object> mapData = JsonConvertor.getMap(result);
                        List<Map<String, Object>> mapList = JsonConvertor.getList(result, "list");
                        int pageSize = Tools.getInstance().getInt(mapData.get("pagesize"));
                        boolean isLoadMore = false;
                        // Tests mCurrentPage rather than page: loading page 1 replaces the
                        // collected list, and later pages are appended to it.
                        if (mCurrentPage == 1) {
                            mMapList.clear();
                        }
                        if (mMapList != null) {
                            mMapList.addAll(mapList);
                        }
                        // isLoadMore is true when the response holds fewer items than pagesize.
                        // With pagesize 10 and 4 items returned it is true; with 10 returned it
                        // stays false.
                        if (pageSize > mapList.size()) {
                            isLoadMore = true;
                        }
                        m_userUpgradeOwnerView.setUserUpgradeOwnerData(mMapList, isLoadMore, "Vip");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(String result, int statuscode) {
                // Rolls back only a failed request for the current page beyond the first. If page
                // 3 fails while mCurrentPage is 3, it drops to 2, so the next tap asks for page 3
                // again; a failure on page 1 leaves it at 1.
                if (page > 1 && page == mCurrentPage) {
                    mCurrentPage--;
                }
                Tools.getInstance().myToast(getActivity(), result, true);
            }
        });
    }

    @Override
    public void onRequestFail(String result, final int statuscode) {
        super.onRequestFail(result, statuscode);
        // In this file only the estimate request reports here, because the gift request has its
        // own callback. The status code is passed to Tools.updateFialCode.
        Tools.getInstance().updateFialCode(statuscode, getActivity());
    }

    @Override
    protected void serviceJsonData(String result) {
        // Receives cached JSON from initData as well as fresh responses from onRequestSuccess. A
        // parse error is printed, and the views keep their previous content.
        super.serviceJsonData(result);
        try {
            if (!TextUtils.isEmpty(result)) {
                Map<String, Object> mapData = JsonConvertor.getMap(result);
                m_estimatedRevenueView.setEstimatedRevenueData(mapData);
                m_myFansView.setFansData(mapData);
                setUserInfo(mapData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(String result) {
        super.onRequestSuccess(result);
        try {
            if (!TextUtils.isEmpty(result)) {
                // Renders before caching, so the screen is updated even if the cache write throws.
                serviceJsonData(result);
                // 缓存用户数据
                String dbKeyValue = "api/user/estimatevip" + Constants.getInstance().getUserInfoEntity().getUid();
                // Updates the entry when the key already holds a non-empty value, and inserts one
                // otherwise.
                if (!TextUtils.isEmpty(DbCacheDao.getInstance(getActivity()).searchValue(dbKeyValue))) {
                    DbCacheDao.getInstance(getActivity()).updateValue(dbKeyValue, result);
                } else {
                    DbCacheDao.getInstance(getActivity()).insertValue(dbKeyValue, result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置个人信息
    private void setUserInfo(Map<String, Object> mapData) {
        try {
            String nickName = Tools.getInstance().getString(mapData.get("nickname"));
            String headImgUrl = Tools.getInstance().getString(mapData.get("avatar"));
            mPidCode = Tools.getInstance().getString(mapData.get("pid_code"));
            mPidUrl = Tools.getInstance().getString(mapData.get("inviter_url"));
            // Reloads the avatar only when the URL is non-empty and differs from the last one
            // loaded. For example, a cache render followed by a network render with the same URL
            // triggers one load, and an empty URL keeps the current image.
            if (!TextUtils.isEmpty(headImgUrl) && !headImgUrl.equals(mHeadImgUrl)) {
                mHeadImgUrl = headImgUrl;
                Utils.glideLoadImg(getActivity(), 0, headImgUrl, m_userHeadImg, R.mipmap.defaultpic230px);
            }
            m_userNameView.setText(nickName);
            m_inviteCodeView.setText("邀请码：" + mPidCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_memberEquityView:
                // Sets the shared Constants flag to false before opening the equity page from
                // here.
                Constants.getInstance().USER_EQUITY_ISSHOPOWNER_TYPE=false;
                Tools.getInstance().intoIntent(getActivity(), UsersEquityActivity.class);
                break;
            case R.id.id_myFansView:
                Tools.getInstance().intoIntent(getActivity(), MyFansActivity.class);
                break;
            case R.id.id_shareShopView:
                // 打开分享海报页
                Map<String, Object> paramMap = new HashMap<>();
                // Opens the poster page with the parameter cid set to "1".
                paramMap.put("cid", "1");
                Tools.getInstance().intoParamIntent(getActivity(), MyPosterActivity.class, paramMap);
                break;
            case R.id.id_userNameQrcode:
                // 点击我的二维码
                MyQrcodeDialog myQrcodeDialog = new MyQrcodeDialog(getActivity(), R.style.my_dialog);
                myQrcodeDialog.show();
                // Passes the inviter URL from the last render, which is null if no estimate data
                // has been shown yet.
                myQrcodeDialog.updateMyQrcodeData(mPidUrl);
                break;
        }
    }

    @Override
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
