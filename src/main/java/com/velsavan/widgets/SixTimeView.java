/*
 * Shows a remaining time as hours, minutes and seconds in six white-on-dark digit boxes with two
 * colon labels between them, and keeps it counting down. setSixTimeValue paints the starting value
 * at once, then gives the seconds to a CountdownTime. That counter's listener posts each new count
 * to the UI thread, where showTime repaints the digits. A new call or detaching the view cancels
 * the running counter, and showTime clamps negatives to zero and caps the hour at 99.
 */
package com.velsavan.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsavan.interfaces.WidgetEventListener;
import com.velsavan.utils.CountdownTime;
import com.velsavan.utils.DensityUtil;

/**
 * 倒计时控件：时、分、秒各两位，共六个数字格，如 01:02:05
 */
public class SixTimeView extends LinearLayout {
    /**
     * Holds only the six digit views in display order, from hour tens to second ones; the colon
     * labels are added to the layout but not kept, so index i here is not child index i.
     */
    private TextView[] mDigitViews = new TextView[6];
    private CountdownTime mCountdownTime;

    public SixTimeView(Context context) {
        this(context, null);
    }

    public SixTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < mDigitViews.length; i++) {
            // Adding a colon before digits 2 and 4 gives the HH:MM:SS child order digit, digit,
            // colon, digit, digit, colon, digit, digit: eight children in all.
            if (i == 2 || i == 4) {
                addView(createTextView(":", false));
            }
            mDigitViews[i] = createTextView("0", true);
            addView(mDigitViews[i]);
        }
    }

    /**
     * Digit cells get a rounded dark background, white text, a 14 dp minimum width and 1 dp side
     * margins; colon cells get dark text on no background and 2 dp side margins.
     */
    private TextView createTextView(String text, boolean isDigit) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (isDigit) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#333333"));
            background.setCornerRadius(DensityUtil.dpToPixel(2));
            textView.setBackground(background);
            textView.setTextColor(Color.WHITE);
            textView.setMinWidth(DensityUtil.dpToPixel(14));
            params.leftMargin = DensityUtil.dpToPixel(1);
            params.rightMargin = DensityUtil.dpToPixel(1);
        } else {
            textView.setTextColor(Color.parseColor("#333333"));
            params.leftMargin = DensityUtil.dpToPixel(2);
            params.rightMargin = DensityUtil.dpToPixel(2);
        }
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * 开始倒计时，second 为剩余秒数；再次调用时取消上一次的倒计时
     */
    public void setSixTimeValue(long second) {
        // Cancelling first keeps an earlier counter from writing into the same digits after a new
        // value is set.
        if (mCountdownTime != null) {
            mCountdownTime.timeCancel();
        }
        showTime(second);
        mCountdownTime = new CountdownTime();
        mCountdownTime.setmListener(new WidgetEventListener() {
            @Override
            public void listener(final Object... param) {
                if (param != null && param.length > 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // param[0] must be an Integer, since it is cast before being shown.
                            showTime((Integer) param[0]);
                        }
                    });
                }
            }
        });
        // Negative input starts the counter at 0, matching the clamp in showTime.
        mCountdownTime.setCountdownTime((int) Math.max(second, 0));
    }

    private void showTime(long second) {
        second = Math.max(second, 0);
        // Example: 3725 s gives hour 1, minute 3725 % 3600 = 125, 125 / 60 = 2, and sec 5, shown
        // as 01:02:05; 400000 s is 111 hours and is capped at 99, while minutes and seconds still
        // come from the full value.
        long hour = Math.min(second / 3600, 99);
        long minute = second % 3600 / 60;
        long sec = second % 60;
        long[] values = {hour / 10, hour % 10, minute / 10, minute % 10, sec / 10, sec % 10};
        for (int i = 0; i < mDigitViews.length; i++) {
            mDigitViews[i].setText(String.valueOf(values[i]));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the counter when the view leaves the window, so its callbacks no longer post into
        // a detached view.
        if (mCountdownTime != null) {
            mCountdownTime.timeCancel();
        }
    }
}
