/*
 * Image carousel built from a DispatchTouchViewPager and a row of dot views that tracks the
 * current image. The adapter reports 12000 pages and maps each page to an image by taking the
 * position modulo the list size. setMapList passes a non-empty list to the adapter, which rebuilds
 * the dots, jumps to the middle page and marks the matching dot. On each page change the listener
 * takes the position modulo the list size, and setCircleStatus moves the selection from
 * mOldPosition to the new dot, then sends message -1000 to mUpdateHandler if one is set.
 * mOldPosition is the state shared by dot rebuilding and dot switching.
 */
package com.norrono.library.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.norrono.library.R;
import com.norrono.library.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图片轮播ViewPager
 */
public class MenuViewPager extends LinearLayout {

	private DispatchTouchViewPager mViewPager;
	private ImageViewPagerAdapter mPagerAdapter;

	//圆点布局相关
	private RelativeLayout mBarLayout;
	private LinearLayout mLineLayout;
	private int mOldPosition;

	private List<Map<String, Object>> mapList = null;// 存放图片资源
	private Handler mUpdateHandler;//圆点切换后通知
	private ImageView mImgView;

	public MenuViewPager(Context context,AttributeSet attrs) {
		super(context,attrs);

		LayoutInflater.from(context).inflate(R.layout.menu_viewpager, this,true);

		mViewPager = (DispatchTouchViewPager) findViewById(R.id.id_viewpager);
		mLineLayout = (LinearLayout) findViewById(R.id.id_lineLayout);

		getResources().getDisplayMetrics();

		mOldPosition = 0;
		mPagerAdapter = new ImageViewPagerAdapter();
		// mapList is still null at this point, so the adapter starts empty: no dots are built, but
		// setCurrentItem still moves to page 6000.
		mPagerAdapter.setmImgList(mapList);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.addOnPageChangeListener(new PageViewChange());
	}

	public MenuViewPager(Context context) {
		// The two-argument constructor runs first, so the adapter keeps its null list until
		// setMapList is called; the empty list created below is only stored in this view.
		this(context,null);
		if (mapList == null){
			mapList = new ArrayList<>();
		}
	}
	public void setMapList(List<Map<String, Object>> mapList) {
		// A null or empty list is ignored, so the previous images and dots stay in place.
		if (mapList != null && mapList.size() > 0){
			this.mapList = mapList;
			getmPagerAdapter().setmImgList(mapList);
		}
	}

	/**
	 * 控制圆点的
	 *
	 * @param newPosition
	 */
	private void setCircleStatus(int newPosition) {

		//防止更新数据 布局没有创建集合 造成的异常
		if (newPosition < mLineLayout.getChildCount() && newPosition != mOldPosition) {
			// mOldPosition must be a valid child index here; initCircle resets it to 0 each time
			// the dots are rebuilt, so a shorter new list cannot leave it pointing past the last
			// dot.
			mLineLayout.getChildAt(mOldPosition).setSelected(false);
			mLineLayout.getChildAt(newPosition).setSelected(true);
			mOldPosition = newPosition;
			//通知圆点状态变化
			if(mUpdateHandler != null)
				mUpdateHandler.sendEmptyMessage(-1000);
		}
	}

	public void setmBarLayout(RelativeLayout mBarLayout) {
		this.mBarLayout = mBarLayout;
	}

	public ImageView getmImgView() {
		return mImgView;
	}

	public DispatchTouchViewPager getmViewPager() {
		return mViewPager;
	}

	public LinearLayout getmLineLayout() {
		return mLineLayout;
	}

	public ImageViewPagerAdapter getmPagerAdapter() {
		return mPagerAdapter;
	}

	public void setmUpdateHandler(Handler mHandler) {
		this.mUpdateHandler = mHandler;
	}

	/**
	 * 滚动统一设置中间位置 可以无限滚动
	 */
	private class ImageViewPagerAdapter extends PagerAdapter {
		//资源集合
		private List<Map<String, Object>> mImgList;

		public List<Map<String, Object>> getmImgList() {
			return mImgList;
		}

		public void setmImgList(List<Map<String, Object>> mImgList) {

			this.mImgList = mImgList;
			// Any failure inside initCircle is swallowed, which can leave the dots partly built
			// while the pages still update.
			if (mImgList != null && mImgList.size() > 0) {
				try {
					initCircle();
				} catch (Exception e) {

				}
			}
			// Starting at page 6000 of 12000 leaves about 6000 swipes in each direction, which
			// makes the carousel appear endless.
			mViewPager.setCurrentItem(getCount() / 2);
			// Example: with 7 images, 6000 % 7 = 1, so page 6000 shows image 1 and dot 1 is
			// selected, which matches the position % size mapping in instantiateItem.
			if (mImgList != null && mImgList.size() > 0)
				setCircleStatus(getCount() / 2 % mImgList.size());
			notifyDataSetChanged();

		}

		private void initCircle() throws Exception {

			//去除现在所有的 布局
			if (mLineLayout != null && mLineLayout.getChildCount() > 0) {
				mLineLayout.removeAllViews();
			}

			if (mImgList == null)
				return;

			// The rebuilt dots start with dot 0 selected.
			mOldPosition = 0;

			//更新 集合
			for (int i = 0; i < mImgList.size(); i++) {
				View view = new View(getContext());
				// Each dot is a 9dp square with 5dp margins on the left and right, and its
				// line_select background changes with its selected state.
				int width = getResources().getDimensionPixelOffset(R.dimen.space_9dp);
				int margin = getResources().getDimensionPixelOffset(R.dimen.space_5dp);
				LayoutParams params = new LayoutParams(width, width);
				params.setMargins(margin, 0, margin, 0);
				view.setLayoutParams(params);
				view.setBackgroundResource(R.drawable.line_select);
				if (i == 0) {
					view.setSelected(true);
				}

				mLineLayout.addView(view);
			}
		}

		@Override
		public int getCount() {
			// The count is fixed whatever the list size; instantiateItem maps each page to an
			// image by position modulo the list size.
			return 12000;//设值 无线滚动
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Each new page overwrites mImgView, so getmImgView returns the page view created most
			// recently. Because ViewPager builds pages next to the current one, that need not be
			// the page on screen.
			mImgView = new ImageView(getContext());

			try {
				// With a null or empty list, the ImageView is returned without ever being added to
				// the container, so the page shows nothing.
				if (mImgList != null && mImgList.size() > 0) {
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

					mImgView.setLayoutParams(params);

					mImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

					int newPosition = position % mImgList.size();

					String img = Util.getString(mImgList.get(newPosition).get("img"));

					Glide.with(getContext()).load(img).into(mImgView);
					container.addView(mImgView);

				}
			}catch (Exception e){

			}


			return mImgView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/* 滑动事件监听 */
	private class PageViewChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * 切换的时候
		 */
		@Override
		public void onPageSelected(int position) {
			List<Map<String, Object>> imgList = getmPagerAdapter().getmImgList();
			if (imgList == null || imgList.isEmpty())
				return;
			// Example: with 3 images, selecting page 6004 gives 6004 % 3 = 1, so dot 1 is
			// selected.
			int newPosition = position % imgList.size();
			setCircleStatus(newPosition);
		}

	}
}
