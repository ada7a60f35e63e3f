/*
 * Shows four pages of fan lists in a ViewPager, one MyFansFragment per page, under a MyfansTopView
 * whose tabs and messages drive that pager. onCreate must call initView before initData, because
 * initData builds the fragments into views that initView looks up. Three fields are shared across
 * callbacks and sent with every reload: the current page, the fan type and a usefulness flag. Each
 * page selection or top-view message reloads only the fragment on screen. Page index maps to a
 * grade as 0→0, 1→3, 2→2, 3→1.
 */
package com.obdetec.mrd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.norrono.library.dialog.AlertDialog;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.activity.html.H5Activity;
import com.obdetec.mrd.adapters.FragmentAdapter;
import com.obdetec.mrd.fragment.MyFansFragment;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.AgreementToJumpUtil;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.MyfansTopView;

import java.util.ArrayList;

public class MyFansActivity extends MRDActivity implements ViewPager.OnPageChangeListener, EventNotificationListener {

	private ViewPager m_viewPager;
	private MyfansTopView m_myfansTopView;
	/**
	 * Index of the page on screen; it indexes mFragmentList and decides the grade passed to that
	 * fragment.
	 */
	private int mPosition;
	/**
	 * Fan type sent with every reload; top-view messages switch it, and it is kept across page
	 * switches.
	 */
	private int mType;
	/**
	 * Third argument of updateMyfansData; messages "0" and "1" toggle it between 1 and 0.
	 */
	private int mUserful;
	private FragmentAdapter fragmentAdapter;
	private ArrayList<Fragment> mFragmentList;
	private ImageView m_explain;
	private AlertDialog mDialog;

	public MyfansTopView getM_myfansTopView() {
		return m_myfansTopView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfans);
		ToolBarUtils.setStatusTextColor(true, this);
		initView();// 布局
		initData();// 数据
		initEvent();// 事件

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		super.initView();

		m_myfansTopView = (MyfansTopView) findViewById(R.id.id_myfansTopView);
		m_viewPager = (ViewPager) findViewById(R.id.id_viewPager);
		m_explain = (ImageView) findViewById(R.id.id_explain);

	}

	@Override
	protected void initData() {
		super.initData();

		mPosition = 0;
		mType = 1;// 1专属，2团队
		mUserful = 0;
		mFragmentList = new ArrayList<Fragment>();
		// The adapter must be attached here, before the top view receives the pager on the next
		// line.
		setViewpager(mFragmentList);

		m_myfansTopView.setmViewPager(m_viewPager);

		// For users whose grade id is 2, the group fans number view is hidden and its "look"
		// variant is shown instead.
		if (Constants.getInstance().getUserInfoEntity().getGradeid() == 2) {
			m_myfansTopView.getM_groupFansNumberView().setVisibility(View.GONE);
			m_myfansTopView.getM_groupFansNumberView_look().setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		m_viewPager.addOnPageChangeListener(this);
		m_myfansTopView.setmListener(this);
		// Clicks come back through this activity's onClick, which handles only the explain icon.
		m_explain.setOnClickListener(this);
	}

	/**
	 * Builds exactly four fragments and appends them to mFragmentList. Pages 1 and 3 swap grades,
	 * giving 0→0, 1→3, 2→2, 3→1. messageListener repeats this mapping inline.
	 */
	public void setViewpager(ArrayList<Fragment> fragments) {
		for (int i = 0; i < 4; i++) {
			MyFansFragment myFansFragment;
			if (i == 1) {
				myFansFragment = MyFansFragment.getInstance(3);// 商户主
			} else if (i == 3) {
				myFansFragment = MyFansFragment.getInstance(1);// 用户
			} else {
				myFansFragment = MyFansFragment.getInstance(i);
			}

			mFragmentList.add(myFansFragment);
		}
		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
		m_viewPager.setAdapter(fragmentAdapter);
		m_viewPager.setCurrentItem(0);// 设置页面默认在第一页
		// A limit of 4 keeps all four pages alive, so the fragments stored in mFragmentList stay
		// the ones shown and can be updated directly.
		m_viewPager.setOffscreenPageLimit(4);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onRequestSuccess(String result) {
		super.onRequestSuccess(result);
	}

	@Override
	public void onRequestFail(String failMessage, int failStatus) {
		super.onRequestFail(failMessage, failStatus);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.id_explain:
			Intent intent = new Intent(MyFansActivity.this, H5Activity.class);
			// The web page shown is whatever link the top view holds at click time.
			intent.putExtra("URL", m_myfansTopView.getLink());
			intent.putExtra("TITLE", "邀请说明");
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// On each switch, the selected tab view, the title layout and two colours go to
		// Tools.updateLastView. The newly shown fragment then reloads with the current type, the
		// flag and that page's grade. For example, selecting page 1 reloads with grade 3.
		mPosition = position;
		switch (position) {
		case 0:// 总计
			Tools.getInstance().updateLastView(m_myfansTopView.getM_totalView(), m_myfansTopView.getM_titleLayout(),
					getResources().getColor(R.color.color_222222), getResources().getColor(R.color.color_999));
			((MyFansFragment) mFragmentList.get(mPosition)).updateMyfansData(mType, 0, mUserful);
			break;
		case 1:// 商户主
			Tools.getInstance().updateLastView(m_myfansTopView.getM_shopOwnerView(), m_myfansTopView.getM_titleLayout(),
					getResources().getColor(R.color.color_222222), getResources().getColor(R.color.color_999));
			((MyFansFragment) mFragmentList.get(mPosition)).updateMyfansData(mType, 3, mUserful);
			break;
		case 2:// VIP代理
			Tools.getInstance().updateLastView(m_myfansTopView.getM_vipView(), m_myfansTopView.getM_titleLayout(),
					getResources().getColor(R.color.color_222222), getResources().getColor(R.color.color_999));
			((MyFansFragment) mFragmentList.get(mPosition)).updateMyfansData(mType, 2, mUserful);
			break;
		case 3:// 用户
			Tools.getInstance().updateLastView(m_myfansTopView.getM_userView(), m_myfansTopView.getM_titleLayout(),
					getResources().getColor(R.color.color_222222), getResources().getColor(R.color.color_999));
			((MyFansFragment) mFragmentList.get(mPosition)).updateMyfansData(mType, 1, mUserful);
			break;

		default:
			break;
		}
	}

	@Override
	public void messageListener(Object... message) {
		if (null != message && message.length > 0) {
			// message[0] is a command string from the top view; a null or empty message array is
			// ignored.
			String str = Tools.getInstance().getString(message[0]);
			// Example: on page 3 the grade is 1, and on page 2 it stays 2.
			int grade = mPosition == 1 ? 3 : mPosition == 3 ? 1 : mPosition;// 当前页的等级，同 setViewpager
			if (str.equals("EXCLUSIVE_FANS")) {
				// Changing the type reloads only the current page; other pages use the new type
				// when they are next selected.
				mType = 1;
				((MyFansFragment) mFragmentList.get(mPosition)).updateMyfansData(mType, grade, mUserful);
			} else if (str.equals("TEAM_FANS")) {
				mType = 2;
				((MyFansFragment) mFragmentList.get(mPosition)).updateMyfansData(mType, grade, mUserful);
			} else if (str.equals("EFFECTIVE_ALL_FANS")) {
				// 有效全部粉丝标示，不做处理
			} else if (str.equals("FANS_LOOK")) {
				/**
				 * 群粉丝点击事件
				 */
				mDialog = new AlertDialog.Builder(this)
						.fullWith()
						.setContentView(R.layout.dialog_look)
						.setOnClickListener(R.id.look_image_close, v->{
							// mDialog is read when the close button is clicked, which is after the
							// builder chain, including show(), has assigned it.
							mDialog.cancel();
						})
						.setOnClickListener(R.id.look_update_version, v->{
							// The other dialog button navigates through AgreementToJumpUtil using
							// an in-app scheme link.
							AgreementToJumpUtil.jump(this, "mrdapp://app/main/giftbag");
						})
						.show();
			} else if (str.equals("0")) {
				// The flag is the opposite of the string received: "0" sets 1 and "1" sets 0. Both
				// cases reload the current page.
				mUserful = 1;
				((MyFansFragment) mFragmentList.get(mPosition)).updateMyfansData(mType, grade, mUserful);
			} else if (str.equals("1")) {
				mUserful = 0;
				((MyFansFragment) mFragmentList.get(mPosition)).updateMyfansData(mType, grade, mUserful);
			}

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
