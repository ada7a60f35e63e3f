/*
 * A two-label widget showing a time and a status, whose text and selected styling can come from
 * XML attributes and later be changed from code. The constructors chain down to the three-argument
 * one, which looks up both labels and applies the attributes. updateStatus and the attribute flag
 * share the same selected styling, so XML and code produce matching looks.
 */
package com.velsavan.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velsavan.R;
import com.velsavan.basepackage.BaseLinearLayout;

public class PanicBuyTimeWidget extends BaseLinearLayout {

    private TextView mTimeView;
    private TextView mStatusView;

    @Override
    public int getResourceId() {
        return R.layout.panic_buy_time_widget;
    }


    public PanicBuyTimeWidget(Context context) {
        this(context, null);
    }

    public PanicBuyTimeWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanicBuyTimeWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The labels are looked up right after super, so they resolve only if the base constructor
        // has already attached the layout named by getResourceId.
        try {
            mTimeView = findViewById(R.id.id_timeView);
            mStatusView = findViewById(R.id.id_statusView);

            // When attrs is null (the one-argument constructor), every attribute reads as its
            // default, so neither text nor styling changes.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PanicBuyTimeWidget);
            CharSequence timevalue = typedArray.getText(R.styleable.PanicBuyTimeWidget_time_widget_title_text);
            if (!TextUtils.isEmpty(timevalue)) {
                mTimeView.setText(timevalue);
            }

            CharSequence status = typedArray.getText(R.styleable.PanicBuyTimeWidget_time_widget_status_text);
            if (!TextUtils.isEmpty(status)) {
                mStatusView.setText(status);
            }
            // A false flag leaves the layout's own colors, unlike updateStatus(false), which
            // applies the unselected color resource to both labels.
            Boolean flag = typedArray.getBoolean(R.styleable.PanicBuyTimeWidget_time_widget_select_status, false);
            if (flag) {
                mTimeView.setTextColor(getResources().getColor(R.color.color_widget_fc5732));
                mStatusView.setTextColor(getResources().getColor(R.color.color_widget_fff));
                mStatusView.setSelected(true);
            }
            typedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPanicBuyTimeValue(String value) {
        try {
            // A null or empty value keeps the previous text instead of blanking the label.
            if (!TextUtils.isEmpty(value)) {
                mTimeView.setText(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateStatus(boolean selected) {
        try {
            if (selected) {
                mTimeView.setTextColor(getResources().getColor(R.color.color_widget_fc5732));
                mStatusView.setTextColor(getResources().getColor(R.color.color_widget_fff));
                mStatusView.setSelected(true);
            } else {
                // When unselected, both labels use the same color resource and the status view's
                // selected state is cleared.
                mTimeView.setTextColor(getResources().getColor(R.color.color_widget_939393));
                mStatusView.setTextColor(getResources().getColor(R.color.color_widget_939393));
                mStatusView.setSelected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
