/*
 * Holds one entry of a logistics trace. It inflates a layout with an address icon, a time label
 * and an info label, and exposes each through a getter so callers fill them directly; it sets no
 * content itself.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;

public class LogisticsInfoView extends LinearLayout {
    private ImageView m_addressImg;
    private TextView m_timeView;
    private TextView m_infoView;

    public ImageView getM_addressImg() {
        return m_addressImg;
    }

    public TextView getM_timeView() {
        return m_timeView;
    }

    public TextView getM_infoView() {
        return m_infoView;
    }


    public LogisticsInfoView(Context context) {
        this(context, null);
    }

    public LogisticsInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The three child views are looked up once after inflation, and the getters return these same
     * instances.
     */
    public LogisticsInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.logistics_info_view, this, true);

        m_addressImg = (ImageView)findViewById(R.id.id_addressImg);
        m_timeView = (TextView)findViewById(R.id.id_timeView);
        m_infoView = (TextView)findViewById(R.id.id_infoView);
    }
}
