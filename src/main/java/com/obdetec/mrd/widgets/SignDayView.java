/*
 * One day cell of a sign-in calendar. It shows a coin amount and a day label taken from XML
 * attributes, switches between signed and unsigned styling on request, and can reveal an optional
 * tips line.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;

public class SignDayView extends LinearLayout {

    private TextView m_signCoinView,m_dayView;
    private TextView mTipsView;

    public SignDayView(Context context) {
        this(context, null);
    }

    public SignDayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try{
            LayoutInflater.from(context).inflate(R.layout.sign_day_view,this,true);
            m_signCoinView = (TextView) findViewById(R.id.id_signCoinView);
            m_dayView = (TextView) findViewById(R.id.id_dayView);
            mTipsView = (TextView) findViewById(R.id.id_tipsView);

            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SignDayView);
            // Indices 0 and 1 are positions in the SignDayView styleable array. A missing
            // attribute returns null, so the layout's own text is kept.
            CharSequence signCoin = typedArray.getText(0);
            if (signCoin != null){
                m_signCoinView.setText(signCoin);
            }
            CharSequence day = typedArray.getText(1);
            if (day != null){
                m_dayView.setText(day);
            }
            typedArray.recycle();
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    public TextView getM_signCoinView() {
        return m_signCoinView;
    }

    /**
     * true selects the coin view, colours its text white and colours the day color_fc5732. false
     * unselects it, gives color_fc5732 to the coin and color_999 to the day. Each call fully
     * overrides the other.
     */
    public void updateSignDayView(boolean isClick){
        if (isClick){
            m_signCoinView.setSelected(true);
            m_signCoinView.setTextColor(getResources().getColor(R.color.white));
            m_dayView.setTextColor(getResources().getColor(R.color.color_fc5732));
        }else {
            m_signCoinView.setSelected(false);
            m_signCoinView.setTextColor(getResources().getColor(R.color.color_fc5732));
            m_dayView.setTextColor(getResources().getColor(R.color.color_999));
        }
    }

    /**
     * Null or empty tips leave the tips view as it is; nothing here hides it again once shown.
     */
    public void setTipsView(String tips){
        try {
            if (!TextUtils.isEmpty(tips)){
                mTipsView.setVisibility(VISIBLE);
                mTipsView.setText(tips);
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }

    }

}
