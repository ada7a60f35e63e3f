// Plain no-ad stand-in for the ad SDK, which is not in the tree: nothing is initialised or requested.
package com.obdetec.mrd.adconfig;

import android.content.Context;

/**
 * 广告 SDK 的管理入口
 */
public class TTAdManagerHolder {

    private static TTAdManagerHolder sInstance;

    public static TTAdManagerHolder get() {
        if (sInstance == null) {
            sInstance = new TTAdManagerHolder();
        }
        return sInstance;
    }

    /**
     * 申请广告所需的权限；没有广告 SDK，不申请任何权限
     */
    public void requestPermissionIfNecessary(Context context) {
    }
}
