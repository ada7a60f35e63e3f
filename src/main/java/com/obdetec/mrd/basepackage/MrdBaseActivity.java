/*
 * Screens get their layout and setup in one guarded pass, and non-empty request data is handed to
 * serviceJsonData on the main thread; exceptions from either path are logged through Tools rather
 * than rethrown.
 */
package com.obdetec.mrd.basepackage;

import android.os.Bundle;
import android.text.TextUtils;

import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.tools.Tools;

/**
 * Activity的基类：布局由 getResouceLayoutId 给出，onCreate 设置布局后依次调用
 * initView、initData、initEvent；请求成功的数据在主线程交给 serviceJsonData。
 */
public abstract class MrdBaseActivity extends MRDActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(getResouceLayoutId());
            // view, data, then event setup; an exception in one step skips the later steps
            initView();
            initData();
            initEvent();
        } catch (Exception ex) {
            Tools.getInstance().printLog(ex);
        }
    }

    @Override
    public void onRequestSuccess(final String value) {
        // The parent's handling runs first for every value, including empty ones.
        super.onRequestSuccess(value);
        // Null or empty data stops here, so serviceJsonData never receives it.
        if (!TextUtils.isEmpty(value)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        serviceJsonData(value);
                    } catch (Exception ex) {
                        // A failure while handling the data is logged and the screen stays open.
                        Tools.getInstance().printLog(ex);
                    }
                }
            });
        }
    }

    /**
     * 定义布局ID
     */
    protected abstract int getResouceLayoutId();
}
