/*
 * Static helpers for the status bar: one switches the color of its icons and text, the other reads
 * its height in pixels.
 */
package com.norrono.library.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

/**
 * 状态栏工具
 */
public class ToolBarUtils {

    /**
     * 设置状态栏文字颜色
     *
     * @param dark true 为黑色文字（浅色状态栏），false 为白色文字
     */
    public static void setStatusTextColor(boolean dark, Activity activity) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 (M); on older versions the call
        // changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Reading the current flags and changing only this bit keeps any other system UI flags
            // that are already set.
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * 状态栏高度（px）
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
