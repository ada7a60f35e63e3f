package com.android.library.mvp.mvp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.android.library.commonioc.BindView;
import com.android.library.commonioc.CheckNet;
import com.android.library.commonioc.OnClick;
import com.android.library.mvp.proxy.ActivityMvpProxy;
import com.android.library.mvp.proxy.ActivityMvpProxyImpl;
import com.android.library.retrofit.HttpRequestCallback;
import com.android.library.retrofit.HttpTool;
import com.android.library.util.MyToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Base of the MVP screens. onCreate runs, in order: setContentView(), the @BindView fields and
 * @OnClick methods declared on the screen's class, the @InjectPresenter presenters (created and
 * attached), then initData(). Presenters are detached in onDestroy.
 */
public abstract class BaseMvpActivity extends AppCompatActivity implements BaseView, HttpRequestCallback {

    private ActivityMvpProxy mMvpProxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        injectViews();
        injectEvents();
        mMvpProxy = new ActivityMvpProxyImpl<>(this);
        mMvpProxy.bindAndCreatePresenter();
        initData();
    }

    /**
     * Sets the screen's layout, typically with setContentView(R.layout.x).
     */
    protected abstract void setContentView();

    protected abstract void initData();

    @Override
    public void onRequestSuccess(String response, int type) {
    }

    @Override
    public void onRequestFail(String message, String resultCode, int type) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMvpProxy != null) {
            mMvpProxy.unbindPresenter();
        }
    }

    /**
     * Each @BindView field gets findViewById(value); private fields included.
     */
    private void injectViews() {
        for (Field field : getClass().getDeclaredFields()) {
            BindView bindView = field.getAnnotation(BindView.class);
            if (bindView == null) {
                continue;
            }
            View view = findViewById(bindView.value());
            if (view == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(this, view);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each @OnClick method, with no parameter or a single View, becomes the click listener of
     * every view it names. With @CheckNet, a click without network only shows a toast.
     */
    private void injectEvents() {
        for (final Method method : getClass().getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            final boolean checkNet = method.getAnnotation(CheckNet.class) != null;
            method.setAccessible(true);
            for (int viewId : onClick.value()) {
                View view = findViewById(viewId);
                if (view == null) {
                    continue;
                }
                view.setOnClickListener(v -> {
                    if (checkNet && !HttpTool.hasNetwork(this)) {
                        MyToast.showTextToast(this, "网络连接失败，请检查网络");
                        return;
                    }
                    try {
                        if (method.getParameterTypes().length == 0) {
                            method.invoke(this);
                        } else {
                            method.invoke(this, v);
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                });
            }
        }
    }
}
