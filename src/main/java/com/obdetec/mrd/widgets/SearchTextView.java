/*
 * Draws one search tag: a text label with an optional icon, inflated from search_text_view.
 * setSearchTextView sets the text and switches between hot styling (icon shown, label selected,
 * color_FF043A) and plain styling (icon hidden, label unselected, color_858C96).
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;

/**
 * 搜索标签热词
 */
public class SearchTextView extends LinearLayout {

    private TextView m_textView;
    private ImageView m_imageView;

    public SearchTextView(Context context) {
        this(context, null);
    }

    public SearchTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SearchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.search_text_view, this, true);
        m_textView = this.findViewById(R.id.id_textView);
        m_imageView = this.findViewById(R.id.id_imageView);
    }

    /**
     * 设置搜索标签
     * @param search_data
     * @param isHot
     */
    public void setSearchTextView(CharSequence search_data, boolean isHot){
        try{
            m_textView.setText(search_data);
            // Both branches set the icon, selected state and color, so a reused tag fully switches
            // style either way.
            if(isHot){
                // 热词
                m_imageView.setVisibility(VISIBLE);
                m_textView.setSelected(true);
                m_textView.setTextColor(getResources().getColor(R.color.color_FF043A));
            }else{
                m_imageView.setVisibility(View.GONE);
                m_textView.setSelected(false);
                m_textView.setTextColor(getResources().getColor(R.color.color_858C96));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
