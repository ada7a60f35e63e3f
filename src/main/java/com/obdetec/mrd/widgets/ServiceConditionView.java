/*
 * Shows a title and an introduction text inflated from service_condition_view, both optionally
 * overridden by XML attributes. Styleable index 1 is the title and index 0 the introduction; a
 * missing or empty value keeps the layout's text, and any failure while reading the attributes is
 * logged through Tools.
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

/**
 * 服务条件标签
 */
public class ServiceConditionView extends LinearLayout {

    private TextView m_titleView;
    private TextView m_introduceView;

    public ServiceConditionView(Context context) {
        this(context, null);
    }

    public ServiceConditionView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ServiceConditionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.service_condition_view, this, true);
        m_titleView = this.findViewById(R.id.id_titleView);
        m_introduceView = this.findViewById(R.id.id_introduceView);
        try {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ServiceConditionView);
            if (array != null) {
                String title = array.getString(1);
                if(!TextUtils.isEmpty(title)){
                    m_titleView.setText(title);
                }
                String introduce = array.getString(0);
                if(!TextUtils.isEmpty(introduce)){
                    m_introduceView.setText(introduce);
                }
            }
            // Recycling returns the attribute array to the framework's pool; it is not read after
            // this call.
            array.recycle();
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

}
