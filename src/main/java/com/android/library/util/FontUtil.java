package com.android.library.util;

import android.content.Context;
import android.util.TypedValue;

import com.android.library.commonbanner.DensityUtil;

/**
 * Unit conversions for text sizes and strokes.
 */
public class FontUtil {

    /**
     * Pixels to dp, rounded: 30 px at density 3.0 gives 10.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * dp to pixels, rounded: 10 dp at density 3.0 gives 30.
     */
    public static int dip2px(Context context, float dipValue) {
        return DensityUtil.dip2px(context, dipValue);
    }

    /**
     * dp to pixels, unrounded (like CircleView.dp2px).
     */
    public static float dp2px(float dpValue, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }
}
