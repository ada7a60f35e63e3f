/*
 * Draws a gauge made of two 210-degree arcs starting at 165 degrees: an outer solid one and an
 * inner dashed one inset by 8 dp. Red copies of both cover the progress sweep, a small dot sits
 * just inside the outer arc at the current angle, and a rotated pointer bitmap sits further in
 * along the same ray. setAngle sets the sweep at once and animates mCurrentAngle from 165 to 165
 * plus the value over one second, invalidating on each frame. onDraw reads these fields together
 * with the size stored in onMeasure.
 */
package com.android.library.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.android.library.R;

public class ScheduleView extends View {

    private float padding;
    private int mWidth;
    private int mHeight;
    private Paint mPaint;
    private Paint mImaginaryPaint;
    private Paint mRealPaint;//真实的刻度值
    private Paint mRealImaginaryPaint;//真是刻度值的虚线

    /**
     * Angle in degrees, measured clockwise from the positive x axis as Canvas arcs are, where the
     * dot and pointer are drawn; it starts at the track's start.
     */
    private int mCurrentAngle = 165;
    /**
     * Sweep in degrees of the red arcs; setAngle sets it directly, without animation.
     */
    private int mSweepAngle = 0;//变化角度
    private Paint mPointPaint;//小圆点
    private float mRadius = dp2px(4);

    private Bitmap bitmap;


    public ScheduleView(Context context) {
        this(context, null);
    }

    public ScheduleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScheduleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Decoded once here; onDraw rotates it into a new bitmap on each draw.
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.pointer);
        mPaint = getPaint(mPaint);
        mPaint.setColor(Color.parseColor("#ffb776"));

        mImaginaryPaint = getPaint(mImaginaryPaint);
        mImaginaryPaint.setColor(Color.parseColor("#ffb776"));
        //创建具有重复\交替片段的path。

        //intervals:指定 “on” 和 “off” 条目的数组的间隔，必须是2的倍数
        // phase:指定要应用的第一个间隔的偏移量。
        mImaginaryPaint.setPathEffect(new DashPathEffect(new float[]{dp2px(4), dp2px(4)}, 0));

        mRealPaint = getPaint(mRealPaint);
        mRealPaint.setColor(Color.parseColor("#ff0000"));
        mRealImaginaryPaint = getPaint(mRealImaginaryPaint);
        mRealImaginaryPaint.setColor(Color.parseColor("#ff0000"));
        mRealImaginaryPaint.setPathEffect(new DashPathEffect(new float[]{dp2px(4), dp2px(4)}, 0));

        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
        mPointPaint.setDither(true);
        mPointPaint.setColor(Color.RED);

    }

    //抽取画笔
    private Paint getPaint(Paint paint) {
        // The passed value is only overwritten, so each call returns a new anti-aliased stroke
        // paint 1 dp wide.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(dp2px(1));
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    private float dp2px(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Left padding plus half the 1 dp stroke, so the stroke's outer edge stays inside the
        // view; the same value is used on all four sides.
        padding = getPaddingLeft() + dp2px(1) / 2;
        // Example: a 300 px width with padding 10 gives mWidth 280, and onDraw then bounds the
        // outer arc from x 10 to x 270.
        mWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) - padding * 2);
        mHeight = (int) (MeasureSpec.getSize(heightMeasureSpec) - padding * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(new RectF(padding, padding, mWidth - padding, mHeight - padding), 165, 210, false, mPaint);
        canvas.drawArc(new RectF(padding + dp2px(8),
                padding + dp2px(8),
                mWidth - dp2px(8) - padding,
                mHeight - dp2px(8) - padding), 165, 210, false, mImaginaryPaint);
        // The extra degree means a sweep of 0 still draws a 1-degree red segment at the start.
        canvas.drawArc(new RectF(padding, padding, mWidth - padding, mHeight - padding), 165, mSweepAngle + 1, false, mRealPaint);
        canvas.drawArc(new RectF(padding + dp2px(8),
                padding + dp2px(8),
                mWidth - dp2px(8) - padding,
                mHeight - dp2px(8) - padding), 165, mSweepAngle + 1, false, mRealImaginaryPaint);

        //减去半径是为了刚好在圆弧上显示小圆点
        canvas.drawCircle(mWidth / 2 * ((float) Math.cos(mCurrentAngle * Math.PI / 180) + 1) - mRadius * (float) Math.cos(mCurrentAngle * Math.PI / 180),
                mHeight / 2 * ((float) Math.sin(mCurrentAngle * Math.PI / 180) + 1) - mRadius * (float) Math.sin(mCurrentAngle * Math.PI / 180),
                mRadius, mPointPaint);
        /** 进度条的图标 **/
        float indexX = mWidth / 2 * ((float) Math.cos(mCurrentAngle * Math.PI / 180) + 1) - mRadius * 5 * (float) Math.cos(mCurrentAngle * Math.PI / 180);
        // The pointer centre lies on the same ray as the dot but 5 dot radii (20 dp) in from the
        // outer ellipse; at angle 270 it is centred horizontally, 20 dp below the top.
        float indexY = mHeight / 2 * ((float) Math.sin(mCurrentAngle * Math.PI / 180) + 1) - mRadius * 5 * (float) Math.sin(mCurrentAngle * Math.PI / 180);
        Matrix matrix = new Matrix();
        //用来控制图片旋转的角度
        matrix.postRotate(mCurrentAngle - 260);
        // createBitmap with a rotation matrix returns a new bitmap whose bounds grow to fit the
        // rotation, which is why its own width and height are used to centre it on (indexX,
        // indexY).
        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        canvas.drawBitmap(rotateBitmap, indexX - rotateBitmap.getWidth() / 2, indexY - rotateBitmap.getHeight() / 2, null);

    }

    // 设置进度
    public void setAngle(final int percent) {

        // percent is used directly as degrees, so 105 covers half of the 210-degree track; the red
        // arcs jump to it at once while the dot and pointer animate.
        mSweepAngle = percent;
        ValueAnimator animator = ObjectAnimator.ofFloat(0, percent);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Truncated to whole degrees: a frame value of 52.5 gives 217.
                mCurrentAngle = (int) (165f + value);
                invalidate();
            }
        });
        animator.start();

    }
}
