/*
 * Serves as the base activity for the app's pages. onCreate registers the page with
 * ExitApplication and builds per-page request parameters, a Gson instance and the loading dialog;
 * onDestroy undoes this in reverse. The loading dialog is driven only through a handler on the
 * main looper, so showLoading and hideLoading can be called from any thread. The class is also the
 * default click listener and request callback: failures show a toast and the other callbacks do
 * nothing until a subclass overrides them.
 */
package com.obdetec.mrd;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.norrono.library.ExitApplication;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.widget.SYJLoading;
import com.obdetec.mrd.tools.Tools;

/**
 * Activity的基类
 * 子类在 onCreate 中自行 setContentView，再依次调用 initView、initData、initEvent。
 * 本类作为点击事件和网络请求的默认回调（请求失败时提示信息），并提供请求参数、加载框和消息处理。
 */
public class MRDActivity extends AppCompatActivity implements View.OnClickListener, HttpRequestCallback {

    /**
     * sendMessage(MSG_SHOW_LOADING) 显示加载框，sendMessage(MSG_HIDE_LOADING) 隐藏加载框
     */
    protected static final int MSG_SHOW_LOADING = 10001;
    /**
     * The two codes must stay distinct from any message codes a subclass handles in
     * onHandleMessage, because both use the same handler.
     */
    protected static final int MSG_HIDE_LOADING = 10002;

    /**
     * 网络请求参数，每个页面一份
     */
    protected HttpParamsEntity httpParamsEntity;

    /**
     * 加载中的弹出窗
     */
    protected SYJLoading mLoadingBar;

    /**
     * Created once in onCreate and shared by the page for JSON work.
     */
    protected Gson mGson;

    /**
     * 是否正在显示搜索弹窗；为 true 时首页不弹出版本更新
     */
    protected boolean isSeachShow;

    /**
     * The handler is bound to the main looper, so onHandleMessage always runs on the UI thread
     * whichever thread sent the message. An exception thrown by a subclass handler is logged and
     * does not crash the app.
     */
    private final Handler mBaseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                onHandleMessage(msg);
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is registered here and removed in onDestroy, so ExitApplication only tracks
        // pages that have not yet been destroyed.
        ExitApplication.getInstance().addActivity(this);
        httpParamsEntity = new HttpParamsEntity();
        mGson = new Gson();
        // The dialog is built here, so any show or hide request sent before onCreate meets a null
        // mLoadingBar and is skipped by the null checks.
        mLoadingBar = new SYJLoading(this);
    }

    /**
     * 初始化 View
     */
    protected void initView() {
    }

    /**
     * 初始化 Data
     */
    protected void initData() {
    }

    /**
     * 初始化 Event
     */
    protected void initEvent() {
    }

    /**
     * 处理服务端返回的数据
     */
    protected void serviceJsonData(String value) {
    }

    @Override
    public void onRequestSuccess(String value) {
    }

    /**
     * 请求失败：提示服务端返回的信息
     */
    @Override
    public void onRequestFail(String value, int code) {
        // The toast shows the server's text as it arrives; the code is not used here.
        Tools.getInstance().myToast(this, value, true);
    }

    /**
     * 触发 事件
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * 发送消息，在主线程由 onHandleMessage 处理
     */
    protected void sendMessage(int what) {
        // Only the what code is sent, with no payload; the message is queued rather than handled
        // at once.
        mBaseHandler.sendEmptyMessage(what);
    }

    /**
     * 处理 sendMessage 发出的消息；子类覆写时先调用 super
     */
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_LOADING:
                // A finishing activity's window is closing, so showing a dialog on it is skipped.
                // Hiding has no such check and still dismisses.
                if (mLoadingBar != null && !isFinishing()) {
                    mLoadingBar.showProgressBar();
                }
                break;
            case MSG_HIDE_LOADING:
                if (mLoadingBar != null) {
                    mLoadingBar.dismiss();
                }
                break;
        }
    }

    /**
     * 显示加载框
     */
    protected void showLoading() {
        sendMessage(MSG_SHOW_LOADING);
    }

    /**
     * 隐藏加载框
     */
    protected void hideLoading() {
        sendMessage(MSG_HIDE_LOADING);
    }

    /**
     * 设置状态栏颜色，color 为颜色资源ID；透明色时内容延伸到状态栏下方
     */
    protected void setStatusBarColor(int color) {
        try {
            // Before LOLLIPOP the window has no status bar colour setting, so the method does
            // nothing there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // color is a resource ID, not an ARGB value. An unknown ID throws, and the catch
                // below logs it.
                int colorValue = ContextCompat.getColor(this, color);
                Window window = getWindow();
                // The status bar colour only takes effect when translucent status is off and the
                // window draws system bar backgrounds, hence the two flag changes.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(colorValue);
                // With alpha 0 the layout flags let content draw under the status bar. Existing
                // visibility flags are ORed in so that they are kept.
                if (Color.alpha(colorValue) == 0) {
                    View decorView = window.getDecorView();
                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 设备是否有虚拟导航栏
     */
    public boolean checkDeviceHasNavigationBar(Context context) {
        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when the system has no such resource, and then the method
            // reports false.
            int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id > 0) {
                return resources.getBoolean(id);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
        return false;
    }

    /**
     * 是否支持滑动返回，不支持的页面覆写返回 false
     */
    public boolean isSupportSwipeBack() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Pending show and hide messages are dropped first, so a queued show cannot reopen the
        // dialog after it is dismissed below.
        mBaseHandler.removeCallbacksAndMessages(null);
        if (mLoadingBar != null) {
            mLoadingBar.dismiss();
        }
        ExitApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
