/*
 * Inflates coin_introduce_view into this LinearLayout and looks up its single TextView. No XML
 * attributes are read, so callers fill the text through the getter.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;

public class CoinIntroduceView extends LinearLayout{
    private TextView m_getCoinIntroView;

    /**
     * Returns the inflated TextView itself, so callers set its text or style directly.
     */
    public TextView getM_getCoinIntroView() {
        return m_getCoinIntroView;
    }

    public CoinIntroduceView(Context context) {
        this(context,null);
    }

    public CoinIntroduceView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CoinIntroduceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.coin_introduce_view,this,true);
        m_getCoinIntroView = (TextView)findViewById(R.id.id_getCoinIntroView);
    }

}
