/*
 * Asks its module for a user string and passes it to the view through the proxy, which drops the
 * call after detach.
 */
package com.android.library.mvp.demo;

import com.android.library.mvp.mvp.BasePresenter;

public class UserInfoPresenter extends BasePresenter<UserInfoContract.UserInfoView,UserInfoModule>
		implements UserInfoContract.UserInfoPresenter{
	@Override
	public void getUsers(String name) {
		String users = getModule().getUsers(name);
		getProxyView().success(users);
	}
}
