/*
 * A GridView that lays out every row at full height instead of scrolling, and that never takes
 * touch events for itself.
 */
package com.norrono.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 允许GridView 全部显示
 */
public class MGridView extends GridView {

	public MGridView(Context context) {
		this(context, null);
	}

	public MGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits inside a MeasureSpec's size bits; with AT_MOST, the GridView
        // sizes itself to the total height of its rows instead of a limited window.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events are never consumed here and go back up to the parent.
		return false;
	}
}
