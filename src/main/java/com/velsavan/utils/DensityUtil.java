/*
 * Converts dp to whole pixels using the system display density. For example, 10 dp at density 2.75
 * gives 28.
 */
package com.velsavan.utils;

import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class DensityUtil {

    /**
     * dp 转 px（按屏幕密度，四舍五入）
     */
    public static int dpToPixel(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
