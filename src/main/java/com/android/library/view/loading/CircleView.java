/*
 * Draws one anti-aliased circle centred in the view, with a radius read from the radius attribute
 * (default 4) in dp and converted to pixels once during construction. Its fill comes from mPaint,
 * which setColor and changeColor update, each followed by invalidate so onDraw repaints. mColor is
 * a separate state that changeColor steps through blue, red, yellow and back to blue, writing the
 * matching ARGB value to the paint.
 */
package com.android.library.view.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.android.library.R;

/**
 * Description:画一个圆圈
 */
public class CircleView extends View {

    private float radius = 4;//半径
    Paint mPaint;//画笔
    /**
     * Read only by changeColor's switch; the colour actually drawn is whatever mPaint holds.
     */
    private Color mColor = Color.BLUE;
    /**
     * Filled in onMeasure from the raw spec sizes, so the circle's centre follows the size the
     * parent offered.
     */
    private int mMeasureWidth;
    private int mMeasureHeight;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleView);
        // Read as a plain float; when the attribute is absent the current value 4 is kept.
        radius = typedArray.getFloat(R.styleable.CircleView_radius,radius);
        // onDraw always gets pixels; e.g. 4 dp at density 2.0 becomes 8 px.
        radius = dp2px(radius);
        typedArray.recycle();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    //将dp转换成px
    private float dp2px(float dpValue){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dpValue,getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mMeasureWidth = MeasureSpec.getSize(widthMeasureSpec);
        mMeasureHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画圆圈
        canvas.drawCircle(mMeasureWidth/2, mMeasureHeight/2, radius, mPaint); //参数分别为： 圆心x,圆心y,半径，画笔
    }

    /**
     * res goes straight to the paint as ARGB. For the three known values mColor becomes the next
     * enum in the cycle, e.g. passing 0xff0000ff leaves mColor RED, so the next changeColor paints
     * yellow. Any other value leaves mColor unchanged.
     */
    public void setColor(int res) {
        switch (res) {
            case Color.BLUEINT:
                mColor = Color.RED;
                break;
            case Color.REDINT:
                mColor = Color.YELLOW;
                break;
            case Color.YELLOWINT:
                mColor = Color.BLUE;
                break;
        }
        mPaint.setColor(res);
        invalidate();
    }

    public void changeColor() {
        int color = 0;
        // Each branch paints the next colour and stores it: BLUE gives red, RED gives yellow,
        // YELLOW gives blue.
        switch (mColor) {
            case BLUE:
                color = Color.REDINT;
                mColor = Color.RED;
                break;
            case RED:
                color = Color.YELLOWINT;
                mColor = Color.YELLOW;
                break;
            case YELLOW:
                color = Color.BLUEINT;
                mColor = Color.BLUE;
                break;
        }
        mPaint.setColor(color);
        invalidate();
    }

    public enum Color {
        RED, YELLOW, BLUE;

        /**
         * Opaque ARGB values for the enum constants; private, but CircleView can use them because
         * the enum is nested in it.
         */
        private static final int REDINT = 0xffff0000;
        private static final int YELLOWINT = 0xffffff00;
        private static final int BLUEINT = 0xff0000ff;

    }
}
