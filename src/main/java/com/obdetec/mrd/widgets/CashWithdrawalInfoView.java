/*
 * Builds one row from an inflated layout holding a left label, a right text view, a right edit
 * text and a button. The constructor reads XML attributes to set the label text, left icon, right
 * text, edit hint, and whether each right-hand view and the button is shown. Taps on the button
 * and the right text view go to a single listener registered through setmListener. updateSwitch
 * can later swap the row between a text mode and an input mode, overriding what the XML set.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.MessageVerificateListener;

public class CashWithdrawalInfoView extends LinearLayout implements View.OnClickListener{
    private EditText m_rightEditText;
    private TextView m_leftTextView;
    private TextView m_rightTextView;
    private Button m_button;

    public EditText getM_rightEditText() {
        return m_rightEditText;
    }

    /**
     * Null or empty text is ignored, so the field keeps its previous content. Otherwise the cursor
     * is moved to the end of the new text, and any exception is swallowed.
     */
    public void setEditText(String text){
        try {
            if(!TextUtils.isEmpty(text)){
                m_rightEditText.setText(text);
                m_rightEditText.setSelection(text.length());
            }
        } catch (Exception e){
        }
    }

    public TextView getM_rightTextView() {
        return m_rightTextView;
    }

    /**
     * Stays null until setmListener is called; taps arriving before then are dropped by the null
     * checks in onClick.
     */
    private MessageVerificateListener mListener;

    public void setmListener(MessageVerificateListener mListener) {
        this.mListener = mListener;
    }

    public CashWithdrawalInfoView(Context context) {
        this(context,null);
    }

    public CashWithdrawalInfoView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CashWithdrawalInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with attachToRoot true puts the layout's views inside this row, so the
        // findViewById lookups below can only run after this call.
        LayoutInflater.from(context).inflate(R.layout.cash_withdrawal_info_view,this,true);
        m_leftTextView = (TextView)findViewById(R.id.id_leftTextView);
        m_rightTextView = (TextView)findViewById(R.id.id_rightTextView);
        m_rightEditText = (EditText)findViewById(R.id.id_rightEditText);
        m_button = (Button)findViewById(R.id.id_button);

        // The numeric indices are positions in the CashWithdrawalInfoView styleable array, and
        // this array must be recycled once reading is done.
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.CashWithdrawalInfoView);
        CharSequence lefttext = ta.getText(2);
        if(lefttext != null) m_leftTextView.setText(lefttext);
        // When the attribute is absent the default is false, so the right text view, the edit text
        // and the button are all hidden unless the XML turns them on.
        boolean visibleRightTextView = ta.getBoolean(6,false);
        if(visibleRightTextView){
            m_rightTextView.setVisibility(VISIBLE);
        } else {
            m_rightTextView.setVisibility(GONE);
        }
        CharSequence rightText = ta.getText(5);
        if(rightText != null) m_rightTextView.setText(rightText);

        boolean visibleRightEditText = ta.getBoolean(4,false);
        if(visibleRightEditText){
            m_rightEditText.setVisibility(VISIBLE);
        } else {
            m_rightEditText.setVisibility(GONE);
        }
        CharSequence editHint = ta.getText(3);
        if(editHint != null) m_rightEditText.setHint(editHint);

        boolean visibleButton = ta.getBoolean(0,false);
        if(visibleButton){
            m_button.setVisibility(VISIBLE);
        } else {
            m_button.setVisibility(GONE);
        }

        Drawable drawable = ta.getDrawable(1);
        if(drawable != null){
            // The icon is placed at the start of the label and keeps its own intrinsic size.
            m_leftTextView.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        }
        ta.recycle();
        // Only the button and the right text view get click handling here; the edit text does not.
        m_button.setOnClickListener(this);
        m_rightTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The button calls the no-argument callback, while the right text view passes the tag
        // "PUBLI_ADDRESS_PAY" so the listener can tell the two taps apart.
        switch (v.getId()){
            case R.id.id_button:
                if(mListener != null) mListener.messageListener();
                break;

            case R.id.id_rightTextView:
                if(mListener != null) mListener.messageListener("PUBLI_ADDRESS_PAY");
                break;
        }
    }

    /*
    * 根据是否开启公众号返现需要更新UI界面
    * */
    public void updateSwitch(boolean isOpenSwitch){
        // true shows the right text view and hides the edit text; false does the reverse and also
        // resets the hint. The button's visibility is not changed in either case.
        if(isOpenSwitch){
            m_leftTextView.setText(getResources().getText(R.string.wechat_attention));
            m_rightTextView.setVisibility(View.VISIBLE);
            m_rightEditText.setVisibility(View.GONE);
        } else {
            m_leftTextView.setText(getResources().getText(R.string.ali_account));
            m_rightTextView.setVisibility(View.GONE);
            m_rightEditText.setVisibility(View.VISIBLE);
            m_rightEditText.setHint(getResources().getString(R.string.enter_ali_account));
        }
    }
}
