/*
 * Base fragment that inflates the layout named by getResourceId, then runs initView, initData and
 * initEvent in that order. A successful, non-empty request response is passed to serviceJsonData
 * on the UI thread. Most other overrides only delegate to the base class. Exceptions are logged
 * through Tools rather than thrown.
 */
package com.obdetec.mrd.basepackage;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrono.library.fragment.BaseFragment;
import com.obdetec.mrd.tools.Tools;

/**
 * Fragment的基类
 */
public abstract class MrdBaseFragment extends BaseFragment {

    /**
     * Static, so this one slot is shared by every instance of every subclass.
     */
    protected static MrdBaseFragment mFragment;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base result is ignored; the view comes from the layout inflated below, with
        // attachToRoot false so that the fragment framework attaches it.
        super.onCreateView(inflater, container, savedInstanceState);
        try {
            View view = inflater.inflate(getResourceId(), container, false);
            initial(view);
            return view;
        } catch (Exception ex) {
            Tools.getInstance().printLog(ex);
        }
        // Reached only when inflation throws, which leaves the fragment without a view.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Views are bound before data is loaded, and events are wired last. If one step throws, the
     * later steps are skipped and the exception is logged.
     */
    private void initial(View view) {
        try {
            initView(view);
            initData();
            initEvent();
        } catch (Exception ex) {
            Tools.getInstance().printLog(ex);
        }
    }

    /**
     * 初始化 View
     */
    @Override
    protected void initView(View view) {
        super.initView(view);

    }

    /**
     * 初始化 Data
     */
    @Override
    protected void initData() {
        super.initData();

    }

    /**
     * 初始化 Event
     */
    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void onRequestFail(String url, int statusCode) {
        super.onRequestFail(url, statusCode);
    }

    @Override
    protected void serviceJsonData(String value) {
        super.serviceJsonData(value);
    }

    @Override
    public void onRequestSuccess(final String value) {
        super.onRequestSuccess(value);
        try {
            // A null or empty response is ignored.
            if (!TextUtils.isEmpty(value)) {
                // getActivity returns null once the fragment is detached; the exception that
                // follows is caught below and logged.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs on the main thread, so subclass code here may touch views.
                            serviceJsonData(value);
                        } catch (Exception ex) {
                            Tools.getInstance().printLog(ex);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            Tools.getInstance().printLog(ex);
        }
    }

    /**
     * 触发 事件
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

    }

    /**
     * 保存实例
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
    }

    /**
     * 定义布局ID
     */
    abstract protected int getResourceId();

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
