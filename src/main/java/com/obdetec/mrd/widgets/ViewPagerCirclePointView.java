/*
 * Draws a row of page-indicator dots. setCirclePointData creates one dot per list element and
 * selects the first, and setCircleStatus moves the selection as the page changes. mOldPosition
 * tracks the selected dot and is reset to 0 whenever the dots are rebuilt.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.norrono.mrd.R;

import java.util.List;

/**
 * 顶部圆形点
 */
public class ViewPagerCirclePointView extends LinearLayout{
	
	private int mOldPosition;
	
	private LinearLayout m_layout;

	public ViewPagerCirclePointView(Context context) {
		this(context, null);
	}

	public ViewPagerCirclePointView(Context context,
			AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewPagerCirclePointView(Context context,
			AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		try {
			LayoutInflater.from(context).inflate(R.layout.viewpager_circle_point_view, this, true);
			
			m_layout = (LinearLayout) findViewById(R.id.id_layout);
			
			mOldPosition = 0;
			
			TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerCirclePointView);
			// The gravity attribute is at index 0 and defaults to 17, which is Gravity.CENTER.
			m_layout.setGravity(mTypedArray.getInteger(0, 17));
			
			mTypedArray.recycle();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * 设置顶部的点的数据
	 * 
	 * @param mLists
	 */
	public void setCirclePointData(List mLists) {
		if (mLists != null) {
			try {
				if (m_layout.getChildCount() > 0) {
					m_layout.removeAllViews();
				}

				mOldPosition = 0;

				for (int index = 0; index < mLists.size(); index++) {
					View view = new View(this.getContext());
					// Each dot is a plain View, space_9dp square with space_5dp margins on the
					// left and right, using the viewpager_circle_point background, and its
					// selected state is set below.
					int viewSize = this.getResources().getDimensionPixelOffset(R.dimen.space_9dp);
					int viewMargin = this.getResources().getDimensionPixelOffset(R.dimen.space_5dp);
					
					LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(viewSize, viewSize);
					mParams.setMargins(viewMargin, 0, viewMargin, 0);

					view.setLayoutParams(mParams);
					view.setBackgroundResource(R.drawable.viewpager_circle_point);
					if(index == 0){
						view.setSelected(true);
					}
					
					m_layout.addView(view);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setCircleStatus(int position){
		// Positions at or beyond the dot count are ignored. With 3 dots, setCircleStatus(5) does
		// nothing, while setCircleStatus(2) deselects dot 0, selects dot 2 and stores 2.
		if(position < m_layout.getChildCount()){
			if(position != mOldPosition){
				m_layout.getChildAt(mOldPosition).setSelected(false);
				m_layout.getChildAt(position).setSelected(true);
				mOldPosition = position;
			}
		}
	}
}
