// Stand-in for the Shanyan one-key login SDK (not served by any registry): init succeeds, one-key login is unavailable on this device.
package com.chuanglan.shanyan_sdk;

import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.ShanyanInitListener;
import com.chuanglan.shanyan_sdk.listener.ShanyanPreInitiaListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * Listeners are called at once, on the thread that calls init, PreInitiaStart or LoginStart.
 * A listener that is not set yet is not called.
 */
public class OneKeyLoginManager {

    /** Init succeeded. */
    public static final int CODE_INIT_SUCCESS = 1022;
    /** One-key login is not available on this device (neither success 1000 nor cancel 1011). */
    public static final int CODE_UNAVAILABLE = 1023;

    private static final String UNAVAILABLE_MESSAGE = "本机号码一键登录不可用";

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private ShanyanInitListener mInitListener;
    private ShanyanPreInitiaListener mPreInitiaListener;
    private OneKeyLoginListener mOneKeyLoginListener;
    private ShanYanUIConfig mUIConfig;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setShanyanInitListener(ShanyanInitListener listener) {
        mInitListener = listener;
    }

    public void setShanyanPreInitiaListener(ShanyanPreInitiaListener listener) {
        mPreInitiaListener = listener;
    }

    public void setOneKeyLoginListener(int code, OneKeyLoginListener listener) {
        mOneKeyLoginListener = listener;
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        mUIConfig = config;
    }

    public void init() {
        if (mInitListener != null) {
            mInitListener.getInitStatus(CODE_INIT_SUCCESS, "初始化成功");
        }
    }

    public void PreInitiaStart() {
        if (mPreInitiaListener != null) {
            mPreInitiaListener.getPreInitiaStatus(CODE_UNAVAILABLE, UNAVAILABLE_MESSAGE);
        }
    }

    public void LoginStart(boolean finishOnResult) {
        if (mOneKeyLoginListener != null) {
            mOneKeyLoginListener.getPhoneCode(CODE_UNAVAILABLE, UNAVAILABLE_MESSAGE);
        }
    }
}
