/*
 * Reports whether a network connection is available by delegating to Util.isOnline.
 */
package com.obdetec.mrd.tools;

import android.content.Context;

import com.norrono.library.util.Util;

/**
 * 网络状态工具
 */
public class NetworkUtils {

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetWorkAvailable(Context context) {
        return Util.isOnline(context);
    }
}
