/*
 * Makes a ViewPager that keeps its ancestors from taking over a gesture while the gesture lasts.
 * Before normal dispatch, each touch event tells the parent whether intercepting is allowed.
 */
package com.norrono.library.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌在可滑动父布局中的 ViewPager：触摸期间不让父布局拦截，保证左右滑动交给自己
 */
public class DispatchTouchViewPager extends ViewPager {

    public DispatchTouchViewPager(Context context) {
        super(context);
    }

    public DispatchTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            int action = ev.getAction();
            // This passes true for DOWN and MOVE, which locks the parent chain. UP and CANCEL pass
            // false, which releases the lock so the parent can intercept again in the next
            // gesture.
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
