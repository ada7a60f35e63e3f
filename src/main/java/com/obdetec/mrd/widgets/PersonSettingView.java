/*
 * Settings row with a left title, optional right text, a right arrow, a circular avatar and a
 * bottom divider. The constructor inflates the layout into this view, binds the children and
 * applies XML attributes read by position from the styleable array. Afterwards callers can only
 * set the right text or its colour, hide the arrow, or reach the avatar through its getter.
 * Visibility switches between VISIBLE and GONE, so hidden parts give up their space.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;

public class PersonSettingView extends LinearLayout {

    private TextView m_leftView;

    private TextView m_rightTextView;

    private ImageView m_rightArrowImg;

    private View m_lineView;

    /**
     * 用户头像
     */
    private CircleImageView m_userHeadImg;

    public PersonSettingView(Context context) {
        this(context, null);
    }

    public PersonSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.person_setting_view, this, true);

        // 左侧名字
        m_leftView = (TextView) findViewById(R.id.id_leftView);

        //右侧信息
        m_rightTextView = (TextView) findViewById(R.id.id_rightTextView);

        //右侧箭头
        m_rightArrowImg = (ImageView) findViewById(R.id.id_rightArrowImg);

        //用户头像
        m_userHeadImg = (CircleImageView) findViewById(R.id.id_userHeadImg);

        //下划线
        m_lineView = (View) findViewById(R.id.id_lineView);

        // Indices 0 to 6 select styleable entries by position. A wrong index silently reads a
        // different attribute, or returns the default when that attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PersonSettingView);

        //左侧标题
        CharSequence leftValue = typedArray.getText(0);
        if (leftValue != null)
            m_leftView.setText(leftValue);

        //右侧内容
        CharSequence rightTextValue = typedArray.getText(5);
        if (rightTextValue != null)
            m_rightTextView.setText(rightTextValue);

        //是否显示右侧内容
        Boolean isShowRightTextValue = typedArray.getBoolean(6, true);
        // Both branches set visibility explicitly, so the attribute always overrides what the
        // layout file declared. Right text and arrow are shown by default.
        if (isShowRightTextValue) {
            m_rightTextView.setVisibility(View.VISIBLE);
        } else {
            m_rightTextView.setVisibility(View.GONE);
        }

        //右侧箭头是否显示
        Boolean isShowRightArrowImg = typedArray.getBoolean(2, true);
        if (isShowRightArrowImg) {
            m_rightArrowImg.setVisibility(View.VISIBLE);
        } else {
            m_rightArrowImg.setVisibility(View.GONE);
        }

        //是否显示用户头像
        boolean isUserImg = typedArray.getBoolean(4, false);
        if (isUserImg) {
            m_userHeadImg.setVisibility(View.VISIBLE);
        } else {
            m_userHeadImg.setVisibility(View.GONE);
        }

        //用户图片
        Drawable headDrawable = typedArray.getDrawable(3);
        if (headDrawable != null) {
            m_userHeadImg.setImageDrawable(headDrawable);
        }

        boolean isShowLine = typedArray.getBoolean(1, true);
        if (isShowLine) {
            m_lineView.setVisibility(View.VISIBLE);
        } else {
            m_lineView.setVisibility(View.GONE);
        }

        // Recycled once all seven attributes are read; the array must not be touched after this.
        typedArray.recycle();
    }

    public CircleImageView getM_userHeadImg() {
        return m_userHeadImg;
    }

    /**
     * 填充右侧值
     *
     * @param rightValue
     */
    public void setRightTextView(String rightValue) {
        // Only the text changes. If the right text was hidden through the attribute it stays GONE,
        // and the new value is not seen.
        m_rightTextView.setText(rightValue);
    }

    /**
     * 右侧字体颜色替换
     *
     * @param colorId
     */
    public void setRightTextColor(int colorId) {
        // colorId must be a colour resource id, not a packed ARGB value. getColor resolves it and
        // throws Resources.NotFoundException for an unknown id.
        m_rightTextView.setTextColor(getResources().getColor(colorId));
    }

    /**
     * 隐藏右侧箭头
     */
    public void hideRightArrowImg() {
        m_rightArrowImg.setVisibility(View.GONE);
    }
}
