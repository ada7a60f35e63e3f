/*
 * Text field with a clear button. The delete area follows the field: it is shown when there is
 * text, hidden when the field is empty, and also hidden when focus leaves. A TextWatcher and a
 * focus listener both drive its visibility, and this view handles its clicks. getEditContent
 * returns an empty string if reading fails, and setEditTextValue fills the field with the cursor
 * placed at the end.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norrono.mrd.R;

public class PhoneView extends LinearLayout implements View.OnClickListener {

    private EditText m_editText;

    private LinearLayout m_delLayout;

    public PhoneView(Context context) {
        this(context, null);
    }

    public PhoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.phone_view, this, true);

        m_editText = (EditText) findViewById(R.id.id_editText);

        m_delLayout = (LinearLayout) findViewById(R.id.id_delLayout);
        m_delLayout.setOnClickListener(this);

        // afterTextChanged fires for typed input and for setText calls, including the clear in
        // onClick. Text set in code therefore shows the delete area even when the field has no
        // focus.
        m_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    if (s == null || s.toString().length() <= 0) {
                        m_delLayout.setVisibility(View.GONE);
                    } else {
                        m_delLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });

        m_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                try {
                    if (hasFocus) {

                        String value = m_editText.getText().toString();
                        // On gaining focus the area is shown only for non-empty text. An empty
                        // field leaves it as it was, and the TextWatcher already keeps it hidden
                        // then.
                        if (value.length() > 0) {
                            m_delLayout.setVisibility(View.VISIBLE);
                        }

                    } else {
                        m_delLayout.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

    public EditText getM_editText() {
        return m_editText;
    }

    /**
     * Starts as an empty string, so callers get "" rather than null when the read throws.
     */
    public String getEditContent() {
        String value = "";
        try {
            value = getM_editText().getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 填充edit内容
     *
     * @param editValue
     */
    public void setEditTextValue(CharSequence editValue) {

        try {
            if (editValue != null) {
                // Null input is ignored and the field keeps its text. Otherwise the selection goes
                // to editValue.length(), after the last character: 11 for an 11-digit number.
                m_editText.setText(editValue);
                //光标移到最后
                m_editText.setSelection(editValue.length());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {

        int resourceId = v.getId();

        if (resourceId == R.id.id_delLayout) {

            // setText("") already makes the TextWatcher hide the area; the explicit GONE below
            // repeats that.
            m_editText.setText("");
            m_delLayout.setVisibility(View.GONE);
        }

    }
}
