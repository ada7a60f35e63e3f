/*
 * Shows the syj_loading_view layout inside an AlertDialog styled with loading_dialog, which the
 * user can close by touching outside it. The constructor creates the dialog and inflates the view.
 * showProgressBar shows the dialog and then sets its content. dismiss closes the dialog only while
 * it is showing, and isShow checks visibility only while the activity is not finishing. Each
 * method swallows its exceptions, so a failure leaves the dialog unchanged instead of crashing.
 */
package com.norrono.library.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.norrono.library.R;

/**
 * 加载中的弹出窗
 * 
 */
public class SYJLoading {
	private Activity mActivity;
	
	private Dialog mDialog;
	private View mView;
	
	public SYJLoading(Activity activity) {
		try {
			mActivity = activity;
			mDialog = new AlertDialog.Builder(activity, R.style.loading_dialog).create();
			if (mView == null) {
				LayoutInflater inflater = LayoutInflater.from(activity);
				mView = inflater.inflate(R.layout.syj_loading_view, null);
			}
		}catch (Exception e){

		}
	}
	
	public void showProgressBar() {
		try {
			if (mView == null) {
				LayoutInflater inflater = LayoutInflater.from(mActivity);
				mView = inflater.inflate(R.layout.syj_loading_view, null);
			}
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();
			// The content is set after show because an AlertDialog installs its own layout when it
			// is first shown, which would replace content set before that.
			mDialog.setContentView(mView);
		}catch (Exception e){

		}
	}
	
	public void dismiss(){
		try {
			if (mActivity != null) {
				if(mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
			}
		}catch (Exception e){

		}
	}
	
	public boolean isShow(){
		try {
			// A finishing activity makes this return false, even if the dialog still reports that
			// it is showing.
			if (mActivity != null && !mActivity.isFinishing()) {
				return mDialog != null && mDialog.isShowing();
			}
		}catch (Exception e){

		}
		return false;
	}
}
