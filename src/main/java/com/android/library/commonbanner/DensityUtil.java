package com.android.library.commonbanner;

import android.content.Context;

public class DensityUtil {

    /**
     * dp to pixels, rounded: 35 dp at density 3.0 gives 105.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
