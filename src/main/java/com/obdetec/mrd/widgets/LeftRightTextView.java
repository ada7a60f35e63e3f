/*
 * A row of two text labels inflated from a layout. The left label takes its text from the first
 * styleable attribute at construction, and the right label is set later through setM_rightValue.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;

public class LeftRightTextView extends LinearLayout {
    private TextView m_leftView,m_rightView;

    /**
     * Sets the right label; any exception from setText is printed rather than thrown.
     */
    public void setM_rightValue(String value) {
        try {
            m_rightView.setText(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LeftRightTextView(Context context) {
        this(context, null);
    }

    public LeftRightTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftRightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.left_right_textview, this, true);

        m_leftView = (TextView)findViewById(R.id.id_leftView);
        m_rightView = (TextView)findViewById(R.id.id_rightView);

        TypedArray tyId = context
                .obtainStyledAttributes(attrs, R.styleable.LeftRightTextView);
        // Left text is replaced only when the attribute is present; otherwise the layout's own
        // text stays.
        CharSequence chars = tyId.getText(0);
        if (chars != null)
            m_leftView.setText(chars);

        tyId.recycle();
    }
}
