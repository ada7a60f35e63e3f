/*
 * Base fragment that creates its loading dialog in onCreate and routes messages through a
 * main-thread Handler. sendMessage can be called from any thread: the two reserved codes show or
 * hide the loading dialog, and other codes go to onHandleMessage. A failed request hides the
 * loading dialog but a successful one does not, so subclasses hide it themselves on success.
 * onDestroy drops queued messages before hiding the dialog, so a pending show cannot reopen it
 * afterwards.
 */
package com.norrono.library.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.widget.SYJLoading;

/**
 * Fragment 基类：提供请求参数、加载框、主线程消息和请求回调。
 * 子类自己在 onCreateView 中加载布局并依次调用 initView、initData、initEvent。
 */
public abstract class BaseFragment extends Fragment implements HttpRequestCallback, View.OnClickListener {
    // sendMessage 的保留消息：显示 / 隐藏加载框
    protected static final int MSG_SHOW_LOADING = 9001;
    protected static final int MSG_HIDE_LOADING = 9002;

    protected HttpParamsEntity httpParamsEntity = new HttpParamsEntity();

    protected SYJLoading mLoadingBar;

    /**
     * Bound to the main looper, so showLoading, hideLoading and onHandleMessage run on the UI
     * thread whichever thread posts the message. Subclass message codes must avoid 9001 and 9002.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_LOADING) {
                showLoading();
            } else if (msg.what == MSG_HIDE_LOADING) {
                hideLoading();
            } else {
                onHandleMessage(msg);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingBar = new SYJLoading(getActivity());
    }

    protected void initView(View view) {
    }

    protected void initData() {
    }

    protected void initEvent() {
    }

    /**
     * 处理接口返回的 data
     */
    protected void serviceJsonData(String value) {
    }

    /**
     * 处理 sendMessage 发出的消息（9001、9002 由基类处理）
     */
    protected void onHandleMessage(Message msg) {
    }

    protected void sendMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    protected void showLoading() {
        // The null check covers calls made before onCreate has created the loading dialog.
        if (mLoadingBar != null) {
            mLoadingBar.showProgressBar();
        }
    }

    protected void hideLoading() {
        if (mLoadingBar != null) {
            mLoadingBar.dismiss();
        }
    }

    @Override
    public void onRequestSuccess(String value) {
    }

    /**
     * 请求失败时关闭加载框
     */
    @Override
    public void onRequestFail(String msg, int code) {
        hideLoading();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        hideLoading();
    }
}
