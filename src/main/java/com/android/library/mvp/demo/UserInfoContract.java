/*
 * Groups the user-info view, presenter and module interfaces; the presenter passes a module result
 * to the view's success.
 */
package com.android.library.mvp.demo;

import com.android.library.mvp.mvp.BaseModule;
import com.android.library.mvp.mvp.BaseView;

public interface UserInfoContract {

	interface UserInfoView extends BaseView {
		//获取信息成功
		void success(String info);
	}

	interface UserInfoPresenter {
		void getUsers(String name);
	}

	interface UserInfoModule extends BaseModule {
		String getUsers(String name);
	}
}
