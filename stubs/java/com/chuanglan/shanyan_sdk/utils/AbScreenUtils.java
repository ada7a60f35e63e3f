// Stand-in for the Shanyan one-key login SDK (not served by any registry): dp to px with the display density.
package com.chuanglan.shanyan_sdk.utils;

import android.content.Context;

public class AbScreenUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
