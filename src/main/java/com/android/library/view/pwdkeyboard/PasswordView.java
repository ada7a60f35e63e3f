/*
 * Builds six equal-width bordered boxes in one row, each stacking a centered digit TextView under
 * a hidden black dot. Only the last box's text is watched. Callers write the digits and toggle the
 * dots through the exposed arrays.
 */
package com.android.library.view.pwdkeyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.commonbanner.DensityUtil;

/**
 * Row of six password boxes built in code. Box i holds a TextView with the digit (getTvList()[i])
 * and, over it, a dot ImageView (getImgList()[i]) that masks a filled box. WindowPasswordView
 * fills and clears the boxes; once the sixth box gets a digit, the OnPasswordInputFinish listener
 * receives the six digits.
 */
public class PasswordView extends LinearLayout {

    /**
     * Sets the size of both arrays and the number of boxes; the finish watcher sits on index
     * LENGTH - 1.
     */
    private static final int LENGTH = 6;

    public interface OnPasswordInputFinish {
        void inputFinish(String password);
    }

    private TextView[] tvList = new TextView[LENGTH];
    private ImageView[] imgList = new ImageView[LENGTH];
    private OnPasswordInputFinish mFinishListener;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Box height 45 dp and dot diameter 10 dp are converted to pixels once; at density 3.0
        // they become 135 and 30 px.
        int boxSize = DensityUtil.dip2px(context, 45);
        int dotSize = DensityUtil.dip2px(context, 10);
        for (int i = 0; i < LENGTH; i++) {
            FrameLayout box = new FrameLayout(context);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(DensityUtil.dip2px(context, 1), Color.parseColor("#d6d6d6"));
            box.setBackground(border);

            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.addView(textView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            ImageView imageView = new ImageView(context);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.BLACK);
            imageView.setImageDrawable(dot);
            imageView.setVisibility(View.INVISIBLE);
            // The dot is added after the text view, so it draws on top of the digit when made
            // visible.
            box.addView(imageView, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.CENTER));

            // Width 0 with weight 1 splits the row's width equally among the six boxes.
            LayoutParams params = new LayoutParams(0, boxSize, 1);
            addView(box, params);
            tvList[i] = textView;
            imgList[i] = imageView;
        }
        // Watching only the last box means the listener fires when the sixth box gets text, not
        // when earlier boxes change; setting it again to another non-empty value fires again,
        // while clearing it does not.
        tvList[LENGTH - 1].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a listener from setOnFinishInput, a finished entry is ignored.
                if (s.length() > 0 && mFinishListener != null) {
                    mFinishListener.inputFinish(getStrPassword());
                }
            }
        });
    }

    public void setOnFinishInput(OnPasswordInputFinish listener) {
        mFinishListener = listener;
    }

    /**
     * The digits entered so far, in box order.
     */
    public String getStrPassword() {
        StringBuilder password = new StringBuilder();
        for (TextView textView : tvList) {
            // Empty boxes are skipped, so the result has one character per filled box regardless
            // of position: digits in boxes 0 and 2 give a two-character string.
            if (!TextUtils.isEmpty(textView.getText())) {
                password.append(textView.getText());
            }
        }
        return password.toString();
    }

    /**
     * The internal arrays are returned as they are, so the caller's writes to their views change
     * this row directly.
     */
    public TextView[] getTvList() {
        return tvList;
    }

    public ImageView[] getImgList() {
        return imgList;
    }
}
