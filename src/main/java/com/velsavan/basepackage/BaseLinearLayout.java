/*
 * Base class for compound views. The three-argument constructor keeps the context in mContext and
 * inflates the subclass's layout into this view. getResourceId is called from the superclass
 * constructor, so subclasses must return a constant and must not depend on their own fields, which
 * are not yet initialized at that point.
 */
package com.velsavan.basepackage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 自定义组合控件基类：构造时把 getResourceId() 的布局加载进自身，
 * 子类在 super(...) 之后即可 findViewById。
 */
public abstract class BaseLinearLayout extends LinearLayout implements View.OnClickListener {
    protected Context mContext;

    public BaseLinearLayout(Context context) {
        this(context, null);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(getResourceId(), this, true);
    }

    /**
     * 控件的布局 id
     */
    public abstract int getResourceId();

    @Override
    public void onClick(View v) {
    }
}
