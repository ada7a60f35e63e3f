/*
 * Activity whose whole layout is one TextView; as the UserInfoView, it writes each received info
 * string into that view.
 */
package com.android.library.mvp.demo;

import android.widget.TextView;

import com.android.library.mvp.inject.InjectPresenter;
import com.android.library.mvp.mvp.BaseMvpActivity;

public class MainActivity extends BaseMvpActivity implements UserInfoContract.UserInfoView{

	private TextView mTv;
	/**
	 * The annotation is kept at runtime, so reflection can find this field.
	 */
	@InjectPresenter
	UserInfoPresenter mPresenter;

	@Override
	protected void setContentView() {
		setContentView(mTv = new TextView(this));
	}

	@Override
	protected void initData() {

	}
	@Override
	public void success(String info) {
		mTv.setText(info);
	}
}
