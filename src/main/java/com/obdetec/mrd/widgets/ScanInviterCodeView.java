/*
 * Wraps an invitation code text field with a clear button and a scan icon, and reports everything
 * through one MessageVerificateListener using string tags. Each text change sends SCANINVITER_CODE
 * with the current text, the keyboard Done action sends "0" with the text, and tapping the scan
 * icon sends SCANINVITER_QR with no text. The clear button is shown whenever the text becomes
 * non-empty, or when the field gains focus while holding text. It is hidden on blur, on clearing,
 * or when the text becomes empty.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.MessageVerificateListener;

/**
 * 输入邀请码
 */

public class ScanInviterCodeView extends LinearLayout implements View.OnClickListener {

    private EditText mEditText;

    private ImageView mImageView;

    private LinearLayout m_delLayout;

    private Context mContext;

    public ScanInviterCodeView(Context context) {
        this(context, null);
    }

    public ScanInviterCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanInviterCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.scan_inviter_code_view, this, true);
        mEditText = (EditText) findViewById(R.id.id_editText);
        mImageView = (ImageView) findViewById(R.id.id_verificationView);
        m_delLayout = (LinearLayout) findViewById(R.id.id_delLayout);
        m_delLayout.setOnClickListener(this);
        // textWatcher is a field initializer, which Java runs before this constructor body, so it
        // is already non-null here.
        mEditText.addTextChangedListener(textWatcher);
        mImageView.setOnClickListener(this);
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try{
                    if(hasFocus){
                        if(mEditText.getText().toString().length() > 0){
                            m_delLayout.setVisibility(View.VISIBLE);
                        }
                    }else{
                        m_delLayout.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //  判断是否是完成键
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done is consumed even without a listener, but the text is sent and the
                    // keyboard hidden only when a listener is set.
                    if (ScanInviterCodeView.this.verificateListener != null) {
                        verificateListener.messageListener("0", mEditText.getText().toString());
                        Util.hideKeyboard(mEditText);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public EditText getmEditText() {
        return mEditText;
    }

    /**
     * Empty or null text is ignored, so this cannot clear the field. Non-empty text moves the
     * cursor to the end and, through the text watcher, also reports SCANINVITER_CODE to the
     * listener.
     */
    public void setmEditTextValue(CharSequence text) {
        try{
            if(!TextUtils.isEmpty(text)){
                mEditText.setText(text);
                mEditText.setSelection(text.length());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires on every edit, including programmatic ones from setmEditTextValue and the
            // clear button, so the listener sees an empty string after clearing.
            if (s != null && ScanInviterCodeView.this.verificateListener != null) {
                verificateListener.messageListener("SCANINVITER_CODE", s.toString());
            }
            try{
                // This runs regardless of focus, so text set while the field is unfocused still
                // shows the clear button.
                if (s != null && s.toString().length() > 0) {
                    m_delLayout.setVisibility(View.VISIBLE);
                } else {
                    m_delLayout.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    public String getEditContent() {
        return mEditText.getText().toString();
    }

    /**
     * Null until setVerificateListener is called; every caller checks it, so events raised before
     * then are dropped.
     */
    private MessageVerificateListener verificateListener;

    public void setVerificateListener(MessageVerificateListener verificateListener) {
        this.verificateListener = verificateListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_delLayout:
                // This setText reaches the text watcher, which reports an empty SCANINVITER_CODE
                // and hides the button before the explicit hide below.
                mEditText.setText("");
                m_delLayout.setVisibility(View.GONE);
                break;
            case R.id.id_verificationView :
                if(ScanInviterCodeView.this.verificateListener != null){
                    verificateListener.messageListener("SCANINVITER_QR");
                }
                break;
        }
    }
}
