package com.android.library.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. showTextToast reuses one toast, so quick repeats replace the text instead of
 * queueing.
 */
public class MyToast {

    private static Toast mToast;

    public static void showTextToast(Context context, String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    public static void showSortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
