/*
 * Small view for a zero-price benefit message: the constructor inflates the layout and finds the
 * single text view, and setPopZeroValue fills it.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;

/**
 * 用来填充0元提示信息
 */
public class PopZeroWindow extends LinearLayout {

    private TextView m_textView;

    public PopZeroWindow(Context context) {
        this(context, null);
    }

    public PopZeroWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopZeroWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.pop_zero_window, this, true);

        m_textView = (TextView) findViewById(R.id.id_textView);
    }

    public void setPopZeroValue(String value) {

        try {

            // A null or empty value leaves the previous text. Otherwise the value fills the format
            // placeholder of days_first_benefit, which must accept a String argument.
            if (!TextUtils.isEmpty(value)) {
                Resources resources = getResources();
                String changeValue = String.format(resources.getString(R.string.days_first_benefit), value);
                m_textView.setText(changeValue);
            }

        } catch (Exception ex) {
            Tools.getInstance().printLog(ex);
        }

    }

}
