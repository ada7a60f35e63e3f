/*
 * A horizontal scroller whose single inflated child ViewGroup receives views added or removed in
 * bulk, and which can scroll to a page given the page width. onFinishInflate caches that child,
 * and addChildView and deleteChildView do nothing until it is set. setCurrentPosition posts its
 * scroll to run 100 ms later on the view's message queue.
 */
package com.android.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.List;

public class MyHorizontalScrollView extends HorizontalScrollView {

    private ViewGroup mParentGroup;

    public MyHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * XML装载完调用子View个数，由于HorizontalScrollView只容纳一个子View，需要进行判断
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            throw new RuntimeException("HorizontalScrollView only allows the existence of a sub view");
        }
        // With no children getChildAt(0) returns null, which leaves the add and delete methods as
        // no-ops; a child that is not a ViewGroup makes this cast throw ClassCastException.
        mParentGroup = (ViewGroup) getChildAt(0);
    }

    /**
     * 添加子view
     *
     * @param viewList 视图集
     */
    public void addChildView(List<View> viewList) {
        if (mParentGroup != null && viewList != null && viewList.size() > 0) {
            for (View view : viewList) {
                mParentGroup.addView(view);
            }
        }
    }

    /**
     * 删除所有子View
     */
    public void deleteChildView() {
        if (mParentGroup != null && mParentGroup.getChildCount() > 0) {
            mParentGroup.removeAllViews();
        }
    }

    /**
     * 滚动到指定位置
     *
     * @param position 当前页码
     * @param width    指定宽度
     */
    public void setCurrentPosition(final int position, final int width) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // A width of 0 skips the scroll and the layout request entirely.
                if (width == 0) {
                    return;
                }
                // Positions are 1-based: position 3 with width 200 scrolls to x = 400.
                scrollTo((position - 1) * width, 0);
                requestLayout();
            }
        }, 100);
    }
}
