// Plain no-ad stand-in for the ad SDK, which is not in the tree: every request reports "no ad".
package com.obdetec.mrd.tools.advert;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;

/**
 * 广告加载工具：开屏、信息流/Banner、激励视频
 */
public class AdvertTools {

    /**
     * 广告位 ID
     */
    public static final String SPLASH_CODE_ID = "SPLASH";
    public static final String BANNER_CODE_ID = "BANNER";
    public static final String WELFARE_CENTER_CODE_ID = "WELFARE_CENTER";

    private static AdvertTools sInstance;

    /**
     * The first call creates the instance, and every later call returns that same object. The
     * instance holds no state.
     */
    public static AdvertTools getInstance() {
        if (sInstance == null) {
            sInstance = new AdvertTools();
        }
        return sInstance;
    }

    /**
     * 弹窗中承载 Banner 的布局：没有广告，不放内容
     */
    public void setDialogBannerLayout(LinearLayout dialogBannerLayout) {
    }

    /**
     * 开屏广告：没有广告，立即回调，页面继续往下走
     */
    public void loadSplashAd(Context context, FrameLayout splashContainer, String codeId, EventNotificationListener listener) {
        // A null listener is allowed. Otherwise messageListener fires on the calling thread before
        // this method returns, so the caller must be ready to handle the callback inside this
        // call.
        if (listener != null) {
            listener.messageListener();
        }
    }

    /**
     * 模板 Banner 广告：没有广告，容器保持为空
     */
    public void loadExpressAd(Context context, String codeId, FrameLayout bannerLayout, EventNotificationListener listener) {
    }

    /**
     * 原生 Banner 广告：没有广告，容器保持为空
     */
    public void loadNativeBannerAd(Context context, String codeId, FrameLayout bannerLayout, EventNotificationListener listener) {
    }

    /**
     * 激励视频：没有广告可看，不发放奖励，因此不回调
     */
    public void loadRewordVideoAd(Context context, String codeId, EventNotificationListener listener) {
        // Only a toast is shown and the listener is not called, so a caller waiting for the reward
        // callback must not block on it.
        Tools.getInstance().myToast(context, "暂无广告", false);
    }
}
