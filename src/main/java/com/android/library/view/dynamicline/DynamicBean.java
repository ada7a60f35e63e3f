package com.android.library.view.dynamicline;

import android.graphics.Color;

//显示效果设置
public class DynamicBean {

    /**
     * These are dp values that setInit converts with dp2px. mLineSize sets the stroke width of
     * both the line and the node circles.
     */
    private int mLineSize; //线的粗细
    private int mLineColor; //线的颜色

    private int mCircleColor; //节点颜色

    private int mCircleRadius; //节点的半径

    private int mShadowColor; //阴影颜色

    public DynamicBean() {
        mLineSize = 1; //线的粗细
        mLineColor = Color.parseColor("#ffffff"); //线的颜色

        mCircleColor = Color.parseColor("#ffffff");

        mCircleRadius = 4;

        // The leading pair is alpha, so the shadow is drawn translucent over the grid.
        mShadowColor = Color.parseColor("#55e5e5e5");
    }

    public int getmLineSize() {
        return mLineSize;
    }

    public void setmLineSize(int mLineSize) {
        this.mLineSize = mLineSize;
    }

    public int getmLineColor() {
        return mLineColor;
    }

    public void setmLineColor(int mLineColor) {
        this.mLineColor = mLineColor;
    }

    public int getmCircleColor() {
        return mCircleColor;
    }

    public void setmCircleColor(int mCircleColor) {
        this.mCircleColor = mCircleColor;
    }

    public int getmCircleRadius() {
        return mCircleRadius;
    }

    public void setmCircleRadius(int mCircleRadius) {
        this.mCircleRadius = mCircleRadius;
    }

    public int getmShadowColor() {
        return mShadowColor;
    }

    public void setmShadowColor(int mShadowColor) {
        this.mShadowColor = mShadowColor;
    }
}
