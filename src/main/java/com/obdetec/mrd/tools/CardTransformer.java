/*
 * Shrinks and slides each ViewPager page according to how far its center lies from the pager's
 * center, so pages off to the side look smaller and are pulled inward. The parent pager is looked
 * up once, on the first call, and then reused.
 */
package com.obdetec.mrd.tools;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CardTransformer implements ViewPager.PageTransformer {
    private int mMaxTranslateOffsetX;
    private float mScaleRate;
    private ViewPager mViewPager;
    public CardTransformer(int mMaxTranslateOffsetX,float mScaleRate){
        this.mMaxTranslateOffsetX=mMaxTranslateOffsetX;
        this.mScaleRate=mScaleRate;
    }
    @Override
    public void transformPage(View page, float position) {
        if(mViewPager==null){
            mViewPager=(ViewPager)page.getParent();
        }
        int leftInScreen = page.getLeft() - mViewPager.getScrollX();
        int centerXInViewPager = leftInScreen + page.getMeasuredWidth() / 2;
        int offsetX = centerXInViewPager - mViewPager.getMeasuredWidth() / 2;
        // Example: a pager 1000 wide with a page center 500 to the right and mScaleRate 0.2 gives
        // a rate of 0.1, a scale of 0.9 and a translation of -0.1 times the maximum offset.
        float offsetRate = (float)offsetX * mScaleRate / mViewPager.getMeasuredWidth();
        float scaleFactor = 1 - Math.abs(offsetRate);
        if (scaleFactor > 0)
        {
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            page.setTranslationX( -mMaxTranslateOffsetX * offsetRate);
        }
    }
}
