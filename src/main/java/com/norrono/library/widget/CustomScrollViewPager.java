/*
 * Makes a ViewPager whose swiping can be switched off; it starts off. While mScrollable is false,
 * both touch hooks return false before reaching the ViewPager logic, so the pager neither
 * intercepts nor consumes any touch. setScrollable(true) hands events back to the normal ViewPager
 * handling.
 */
package com.norrono.library.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势滑动的 ViewPager，默认不可滑动，setScrollable(true) 后可左右滑动切换
 */
public class CustomScrollViewPager extends ViewPager {
    private boolean mScrollable = false;

    public CustomScrollViewPager(Context context) {
        super(context);
    }

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.mScrollable = scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while paging is off the ViewPager never sees the event and
        // cannot start a drag. Touches still reach child views.
        return mScrollable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollable && super.onInterceptTouchEvent(ev);
    }
}
