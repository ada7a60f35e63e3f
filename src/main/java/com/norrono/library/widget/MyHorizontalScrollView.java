/*
 * Subclasses the library's MyHorizontalScrollView with no changes, so views in this package can
 * use it. Each constructor only forwards its arguments to the matching parent constructor, and the
 * parent decides all scrolling behaviour.
 */
package com.norrono.library.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 com.android.library.view.MyHorizontalScrollView 相同，供本包的调用方使用
 */
public class MyHorizontalScrollView extends com.android.library.view.MyHorizontalScrollView {

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
