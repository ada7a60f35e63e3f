/*
 * Shows a promote button whose label includes the earning amount when there is one; the
 * constructor inflates the layout, and setUpdateData rewrites the single text view.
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
 * 立即推广
 */
public class ImmediateButtonView extends LinearLayout {

    private TextView m_textView;

    public ImmediateButtonView(Context context) {
        this(context, null);
    }

    public ImmediateButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmediateButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.immediate_button_view, this, true);
        m_textView = (TextView) findViewById(R.id.id_textView);
    }

    public void setUpdateData(float earn) {
        try {
            // Only a positive earn adds the amount, and zero or a negative value shows the plain
            // label. The float is concatenated with Java's default formatting, so 5 shows as 5.0
            // and 12.5 as 12.5.
            if (earn > 0) {
                m_textView.setText("立即推广，赚" + earn + "元");
            } else {
                m_textView.setText("立即推广");
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }
}
