/*
 * Toggleable filter chip. A tap anywhere on the view flips its state, which is stored only as the
 * selected flag of its text view. updateSelect keeps that flag, the filter icon's visibility and
 * the text colour in step, so state changes should go through it. The label comes from an XML
 * attribute at construction or from setTextValue later.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;

public class PopFilterFEEFF3View extends LinearLayout implements View.OnClickListener {

    private TextView m_textView;

    private ImageView m_filterImg;

    private Context mContext;

    public PopFilterFEEFF3View(Context context) {
        this(context, null);
    }

    public PopFilterFEEFF3View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopFilterFEEFF3View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Exceptions during inflation or attribute reading are only logged. A failed constructor
        // still yields a view, possibly with null children.
        try {

            mContext = context;

            LayoutInflater.from(context).inflate(R.layout.pop_filter_effef3_view, this, true);

            //文本描述
            m_textView = (TextView) findViewById(R.id.id_textView);

            //图片
            m_filterImg = (ImageView) findViewById(R.id.id_filterImg);

            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PopFilterFEEFF3View);

            CharSequence value = typedArray.getText(0);

            // Missing or empty text keeps the label from the layout.
            if (!TextUtils.isEmpty(value)) {
                m_textView.setText(value);
            }

            typedArray.recycle();

            // The listener is set on the whole view, so onClick toggles whenever the view itself
            // receives a click.
            setOnClickListener(this);

        } catch (Exception ex) {
            Tools.getInstance().printLog(ex);
        }

    }

    @Override
    public void onClick(View v) {

        //如果当前是选中的  改为非选中  否则   改为选中
        updateSelect(!m_textView.isSelected());

    }

    /**
     * 更新选中状态
     */
    public void updateSelect(boolean flag) {

        try {

            // false clears selection, hides the icon and applies color_858C96. true sets
            // selection, shows the icon and applies color_FF043A.
            if (!flag) {

                //没选中
                m_textView.setSelected(false);
                m_filterImg.setVisibility(View.GONE);

                m_textView.setTextColor(mContext.getResources().getColor(R.color.color_858C96));

            } else {

                m_textView.setSelected(true);
                m_filterImg.setVisibility(View.VISIBLE);

                m_textView.setTextColor(mContext.getResources().getColor(R.color.color_FF043A));

            }

        } catch (Exception ex) {
            Tools.getInstance().printLog(ex);
        }

    }

    /**
     * 填充文本值
     *
     * @param text
     */
    public void setTextValue(CharSequence text) {

        try {

            m_textView.setText(text);

        } catch (Exception ex) {
            Tools.getInstance().printLog(ex);
        }


    }

    /**
     * 是否选中
     */
    public boolean isChangeSelect() {

        try {
            // The state is read back from the text view, its only store. Returns false if that
            // read throws.
            return m_textView.isSelected();
        } catch (Exception ex) {
            return false;
        }
    }
}
