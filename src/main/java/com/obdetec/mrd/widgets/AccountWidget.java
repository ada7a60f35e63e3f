/*
 * A labelled single-line input: it inflates a layout holding an edit field and a label, sets the
 * label from the widget's XML attribute, and lets callers read the typed text or pre-fill it. Each
 * step catches and logs its own exceptions, so a bad layout or attribute leaves the widget in
 * place with default content.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;

/**
 * 自定义账号编辑框
 */

public class AccountWidget extends LinearLayout {

    private EditText m_editText;
    private TextView m_textView;

    public AccountWidget(Context context) {
        this(context, null);
    }

    public AccountWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        try {
            LayoutInflater.from(context).inflate(R.layout.account_widget_view, this, true);

            m_editText = findViewById(R.id.id_editText);
            m_textView = findViewById(R.id.id_textView);

            // Index 0 is the first attribute of the AccountWidget styleable; when it is missing or
            // empty, the label keeps the text from the layout.
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.AccountWidget);

            String left = arr.getString(0);
            if (!TextUtils.isEmpty(left)) {
                m_textView.setText(left);
            }

            arr.recycle();

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Returns the current text, or null if the edit field was never found or reading it threw.
     */
    public String getValue() {
        try {
            if (m_editText != null && m_editText.getText() != null) {
                return m_editText.getText().toString();
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
        return null;
    }

    /**
     * Null or empty input leaves the existing text untouched, so this cannot clear the field. The
     * cursor is moved to the end, e.g. "abc" puts it at position 3.
     */
    public void setValue(CharSequence value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                m_editText.setText(value);
                m_editText.setSelection(value.length());
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

}
