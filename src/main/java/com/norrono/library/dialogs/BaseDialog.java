/*
 * Base dialog whose onCreate runs Dialog's own onCreate and then initView, initData and initEvent,
 * in that order. The subclass must set its content before calling super.onCreate, so that initView
 * can find the views.
 */
package com.norrono.library.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * 弹窗基类：子类在 onCreate 中先 setContentView，再调 super.onCreate，
 * 由这里依次调用 initView、initData、initEvent。
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(Context context, int themeResId, int defStyleAttr) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    /**
     * 查找控件
     */
    protected abstract void initView();

    /**
     * 填充数据
     */
    protected abstract void initData();

    /**
     * 绑定事件
     */
    protected abstract void initEvent();

    /**
     * Empty click handler. Implementing View.OnClickListener lets subclasses pass this to
     * setOnClickListener and override onClick.
     */
    @Override
    public void onClick(View view) {
    }
}
