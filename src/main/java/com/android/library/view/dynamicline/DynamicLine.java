/*
 * Adds an animated line chart on top of the grid that CoordinateLine draws. setInit styles the
 * paints from a DynamicBean, builds a path through the points using dx and dy from the last grid
 * draw, and creates a ValueAnimator that runs from 1 to 0 over 3000 ms. Each frame turns the path
 * into a growing dash, and onDraw draws that dash, the nodes its tip has passed and a shaded area
 * under it. Calls go setData, one draw, setInit, then start.
 */
package com.android.library.view.dynamicline;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class DynamicLine extends CoordinateLine {
    float[] pos = new float[2];
    float[] tan = new float[2];
    private Paint mLinePaint;
    private Paint mCirclePaint;
    private Paint mShadowPaint;
    private float xBase, yBase; //起始位点坐标
    private DynamicBean mDynamicBean;
    private float mCircleRadius; //半径
    private PathMeasure mPathMeasure;
    private float length; //总长度
    private DashPathEffect mEffect;
    private Path mPath;
    private Path mRectPath;

    private ValueAnimator mAnimator;
    private float mFraction;

    public DynamicLine(Context context) {
        this(context, null);
    }

    public DynamicLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true); //防止画笔边缘锯齿状
        mLinePaint.setDither(true); //设置防抖动
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true); //防止画笔边缘锯齿状
        mCirclePaint.setDither(true); //设置防抖动
        mShadowPaint = new Paint();
        mShadowPaint.setAntiAlias(true); //防止画笔边缘锯齿状
        mShadowPaint.setDither(true); //设置防抖动
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDynamicBean == null) {
            return;
        }
        //画线
        canvas.drawPath(mPath, mLinePaint);

        // The visible dash covers (1 - mFraction) of the path, so its tip lies at that distance;
        // e.g. length 600 and mFraction 0.25 put pos 450 along the path.
        mPathMeasure.getPosTan((1 - mFraction) * length, pos, tan);

        //画起始坐标点
        canvas.drawCircle(xBase, yBase, mCircleRadius, mCirclePaint);

        //只画出线条已经经过的节点
        for (int i = 0; i < xCoordinate.length; i++) {
            // Node i is drawn once the tip's x reaches its column; a value v maps to yBase - dy *
            // v + dy, so v = 1 lands on the base line.
            if (pos[0] >= xBase + dx * i) {
                canvas.drawCircle(xBase + dx * i, yBase - dy * yCoordinate[i] + dy, mCircleRadius, mCirclePaint);
            }
        }
        //画阴影
        mRectPath.reset();
        mRectPath.moveTo(xBase, yBase);
        for (int i = 0; i < xCoordinate.length; i++) {
            if (pos[0] >= xBase + dx * i) {
                mRectPath.lineTo(xBase + dx * i, yBase - dy * yCoordinate[i] + dy);
            } else {
                // Points past the tip collapse onto the tip, so the shaded area ends where the
                // line does.
                mRectPath.lineTo(pos[0], pos[1]);
            }
        }
        // Drops to the base line under the tip and closes back to the start, giving a fillable
        // shape under the drawn part.
        mRectPath.lineTo(pos[0], yBase);
        mRectPath.close();
        canvas.drawPath(mRectPath, mShadowPaint);
    }


    public void setInit(DynamicBean bean) {
        mDynamicBean = bean;

        mLinePaint.setStrokeWidth(dp2px(bean.getmLineSize()));
        mLinePaint.setColor(bean.getmLineColor());
        mLinePaint.setStyle(Paint.Style.STROKE);//设置为描边样式

        mCirclePaint.setColor(bean.getmCircleColor());
        mCircleRadius = dp2px(bean.getmCircleRadius());
        mCirclePaint.setStrokeWidth(dp2px(bean.getmLineSize()));

        mShadowPaint.setColor(bean.getmShadowColor());
        //起始点的位置
        xBase = getPaddingLeft();
        // getHeight is 0 before layout, so setInit should run after the view is laid out and has
        // drawn once with data.
        yBase = getHeight() - getPaddingBottom();

        setLine(); //画线
        setShadow(); //画阴影
        // Only the first setInit creates the animator; later calls reuse it, and its listener
        // reads length on each frame, so a rebuilt path is picked up.
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(1f, 0f);
            mAnimator.setDuration(3000);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mFraction = (float) animation.getAnimatedValue();
                    // The dash and the gap are both the path length, and the phase shifts the dash
                    // out of view, so a value of 1 hides the line and 0 shows all of it.
                    mEffect = new DashPathEffect(new float[]{length, length}, mFraction * length);
                    mLinePaint.setPathEffect(mEffect);
                    invalidate();
                }
            });
        }

    }


    public void start() {
        // Needs setInit first, since setInit creates mAnimator.
        mAnimator.start();
    }

    public void setData(float[][] data) {
        this.data = data;
        // Redraws only the grid; the line path keeps its old points until setInit runs again.
        invalidate();
    }

    private void setLine() {
        //获取PathMeasure时，注意使用空构造函数进行初始化
        mPathMeasure = new PathMeasure();
        mPath = new Path();

        mPath.moveTo(xBase, yBase);

        // Fills the arrays if no draw has done so yet; the path starts at the base corner and then
        // joins points from index 1 onward.
        if (xCoordinate == null) {
            getData();
        }

        //依次连接各个坐标点
        for (int i = 1; i < xCoordinate.length; i++) {
            mPath.lineTo(xBase + dx * i, yBase - dy * yCoordinate[i] + dy);
        }
        //不闭合
        mPathMeasure.setPath(mPath, false);
        length = mPathMeasure.getLength();
    }

    private void setShadow() {
        mRectPath = new Path();
        mRectPath.moveTo(xBase, yBase);
    }

}
