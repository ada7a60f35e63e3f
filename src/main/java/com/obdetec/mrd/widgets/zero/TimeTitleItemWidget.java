/*
 * One cell of a time tab bar: a time text and a status label, with one colour scheme for the
 * selected state and one for the unselected state. setTimeTitleValue sets the text and chooses the
 * label and colours by position, treating position 0 as the cell that starts selected.
 * setSelectionStatus later swaps only the colours as the selection moves.
 */
package com.obdetec.mrd.widgets.zero;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;
import com.velsavan.basepackage.BaseLinearLayout;

public class TimeTitleItemWidget extends BaseLinearLayout {
    private TextView mTimeView;
    private TextView mTypeView;

    public TimeTitleItemWidget(Context context) {
        this(context, null);
    }

    public TimeTitleItemWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeTitleItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            mTimeView = (TextView) findViewById(R.id.id_timeView);
            mTypeView = (TextView) findViewById(R.id.id_typeView);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Position 0 gets the being_mad label with both texts white. Any other position gets
     * about_rush with the two muted colours. For example, ("10:00", 2) shows 10:00 in color_FFD6CD
     * and about_rush in color_FF9C88. An empty value keeps the previous time text.
     */
    public void setTimeTitleValue(String value, int position) {
        try {
            if (!TextUtils.isEmpty(value)) {
                mTimeView.setText(value);
            }
            if (position == 0) {
                mTypeView.setText(R.string.being_mad);
                mTimeView.setTextColor(getResources().getColor(R.color.white));
                mTypeView.setTextColor(getResources().getColor(R.color.white));
            } else {
                mTypeView.setText(R.string.about_rush);
                mTimeView.setTextColor(getResources().getColor(R.color.color_FFD6CD));
                mTypeView.setTextColor(getResources().getColor(R.color.color_FF9C88));
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Changes colours only, so a cell keeps the label chosen from its position. These colour pairs
     * match those in setTimeTitleValue and must stay in step with them.
     */
    public void setSelectionStatus(boolean isSelection) {
        try {
            if (isSelection) {
                mTimeView.setTextColor(getResources().getColor(R.color.white));
                mTypeView.setTextColor(getResources().getColor(R.color.white));
            } else {
                mTimeView.setTextColor(getResources().getColor(R.color.color_FFD6CD));
                mTypeView.setTextColor(getResources().getColor(R.color.color_FF9C88));
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.time_title_item_widget;
    }
}
