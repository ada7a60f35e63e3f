/*
 * Runs onNoDoubleClick only when more than 500 ms have passed since the last click it let through.
 */
package com.android.library.widget;

import android.view.View;

import java.util.Calendar;

/**
 * Description:防止连点事件
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The timer resets only on accepted clicks: after one at T, a click at T+400 is dropped
        // and one at T+600 runs.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View view);
}
