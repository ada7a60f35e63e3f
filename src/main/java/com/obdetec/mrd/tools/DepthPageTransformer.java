package com.obdetec.mrd.tools;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager动画效果
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
	/**
	 * Pages entering from the right shrink to this fraction of full size at position 1.
	 */
	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();

		if (position < -1) { // [-Infinity,-1)
			// This page is way off-screen to the left.
			view.setAlpha(0);

		} else if (position <= 0) { // [-1,0]
			// Use the default slide transition when moving to the left page
			view.setAlpha(1);
			// Resetting here undoes the shrink and offset left by the (0,1] branch while this page
			// was entering from the right.
			view.setTranslationX(0);
			view.setScaleX(1);
			view.setScaleY(1);

		} else if (position <= 1) { // (0,1]
			// Fade the page out.
			view.setAlpha(1 - position);

			// Counteract the default slide transition
			view.setTranslationX(pageWidth * -position);

			// Scale the page down (between MIN_SCALE and 1)
			float scaleFactor = MIN_SCALE + (1 - MIN_SCALE)
					* (1 - Math.abs(position));
			// At position 0.5 the factor is 0.75 + 0.25 × 0.5 = 0.875.
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);

		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setAlpha(0);
		}
	}
}
