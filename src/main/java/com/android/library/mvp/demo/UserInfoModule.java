/*
 * Returns the fixed string "jack" for any name, including null.
 */
package com.android.library.mvp.demo;

public class UserInfoModule implements UserInfoContract.UserInfoModule{
	@Override
	public String getUsers(String name) {
		return "jack";
	}
}
