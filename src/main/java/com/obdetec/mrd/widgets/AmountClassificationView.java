/*
 * An amount tile: it shows a value with a yuan suffix and switches between a selected look and a
 * normal look. The isChange flag is only stored and returned here, for callers to track state. All
 * view updates catch and log exceptions.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;

/**
 * 金额分类布局
 */

public class AmountClassificationView extends LinearLayout {

    private TextView m_textView;
    /**
     * Starts false; nothing in this class reads it except its getter.
     */
    private boolean isChange;
    private Context mContext;

    public AmountClassificationView(Context context) {
        this(context, null);
    }

    public AmountClassificationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AmountClassificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        try {
            mContext = context;
            isChange = false;
            LayoutInflater.from(mContext).inflate(R.layout.amount_classification_view,this,true);
            m_textView = findViewById(R.id.id_textView);
        }catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * The value goes through Tools.getString before "元" is appended, e.g. "50" shows "50元".
     */
    public void setAmountValue(String value) {

        try {
            m_textView.setText(Tools.getInstance().getString(value)+"元");
        }catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    /**
     * Selection and text color change together: checked uses color_FF053A, unchecked color_212832.
     * postInvalidate asks for a redraw and can be called from a thread other than the UI thread.
     */
    public void setAmountTextView(boolean isCheck) {
        try {
            m_textView.setSelected(isCheck);
            if (isCheck) {
                m_textView.setTextColor(mContext.getResources().getColor(R.color.color_FF053A));
            }else {
                m_textView.setTextColor(mContext.getResources().getColor(R.color.color_212832));
            }
            m_textView.postInvalidate();
        }catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }
}
