/*
 * Draws a horizontal progress track: a grey base line of 14 equal segments with circles at its
 * start and at segment boundaries 2, 6, 10 and 14, and five labels from a list below those points.
 * An orange line, circles and labels then cover the track up to the current progress. setAngle
 * stores the label list and animates mCurrentProgress from 0 to the given value over one second,
 * invalidating on each frame. onDraw uses the size from onMeasure, computes the circle radius and
 * segment width on its first draw that has a list, and keeps them afterwards.
 */
package com.android.library.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.library.R;
import com.android.library.util.FontUtil;

import java.util.List;

@SuppressWarnings("ALL")
public class SignView extends View {

    /**
     * 默认的圆圈半径
     */
    private static final float DEFAULT_RADIUS = 4;
    /**
     * 默认的线宽
     */
    private static final float DEFAULT_LINE_WIDTH = 4;
    /**
     * 默认的文字大小
     */
    private static final float DEFAULT_TEXT_SIZE = 10;
    private Context mContext;
    private Paint mDefaultPaint;//基准线画笔
    private Paint mDefaultTextPaint;//文字画笔
    private Paint mPaint;//当前线画笔
    private Paint mTextPaint;//当前文字画笔
    /**
     * 计算后的圆圈半径
     */
    private int mCalculateOvalRadius = 0;
    /**
     * 计算后的线宽
     */
    private int mCalculateLineWidth = 0;
    private int mWidth, mHeight;//控件宽高

    private List<String> mList;
    /**
     * Progress in segment units, fractional while animating; 14 reaches the last circle.
     */
    private float mCurrentProgress;//当前进度

    public SignView(Context context) {
        this(context, null);
    }

    public SignView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        mDefaultPaint = new Paint();
        mDefaultPaint.setDither(true);
        mDefaultPaint.setAntiAlias(true);
        mDefaultPaint.setStrokeWidth(FontUtil.dp2px(DEFAULT_LINE_WIDTH, context));
        mDefaultPaint.setStyle(Paint.Style.FILL);
        mDefaultPaint.setColor(context.getResources().getColor(R.color.colorEDEDED));

        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(FontUtil.dp2px(DEFAULT_LINE_WIDTH, context));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(context.getResources().getColor(R.color.colorFF973a));

        mDefaultTextPaint = new Paint();
        mDefaultTextPaint.setDither(true);
        mDefaultTextPaint.setAntiAlias(true);
        mDefaultTextPaint.setTextSize(FontUtil.dp2px(DEFAULT_TEXT_SIZE, context));
        mDefaultTextPaint.setColor(context.getResources().getColor(R.color.color999999));

        mTextPaint = new Paint();
        mTextPaint.setDither(true);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(FontUtil.dp2px(DEFAULT_TEXT_SIZE, context));
        mTextPaint.setColor(context.getResources().getColor(R.color.colorFF973a));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the spec sizes as they are in every measure mode.
        setMeasuredDimension(mWidth, mHeight);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mList == null) {
            return;
        }
        // Computed once, on the first draw after a list is set, and kept after later size changes;
        // example: width 720, no padding, height 80 gives (720 - 20) / 14 = 50 px per segment.
        if (mCalculateOvalRadius == 0) {
            //圆圈半径
            mCalculateOvalRadius = (int) FontUtil.dp2px(DEFAULT_RADIUS, mContext);
            //线宽(可用宽度减去控件高度的1/4后,平分为14段)
            mCalculateLineWidth = (mWidth - getPaddingLeft() - getPaddingRight() - (mHeight / 4)) / 14;
        }
        // Grey start circle; its top touches y 0, so its centre and the base line both sit at y =
        // radius.
        canvas.drawOval(new RectF(getPaddingLeft(),
                0,
                getPaddingLeft() + mCalculateOvalRadius * 2,
                mCalculateOvalRadius * 2), mDefaultPaint);

        for (int index = 0; index < 14; index++) {
            //画开始的基线
            if (index == 0) {
                canvas.drawLine(getPaddingLeft() + mCalculateLineWidth * index,
                        mCalculateOvalRadius,
                        getPaddingLeft() + mCalculateLineWidth * (index + 1),
                        mCalculateOvalRadius,
                        mDefaultPaint);
            } else {//画其他的基线(两边各延长1,使线段衔接)
                canvas.drawLine(getPaddingLeft() + mCalculateLineWidth * index - FontUtil.dip2px(mContext, 1),
                        mCalculateOvalRadius,
                        getPaddingLeft() + mCalculateLineWidth * (index + 1) + FontUtil.dip2px(mContext, 1),
                        mCalculateOvalRadius,
                        mDefaultPaint);
            }
            //画基线上的圈
            if (index == 1 || index == 5 || index == 9 || index == 13) {
                // Circles go at boundary index + 1, so indices 1, 5, 9 and 13 place them at
                // boundaries 2, 6, 10 and 14; the circle's left edge, not its centre, sits on the
                // boundary.
                canvas.drawOval(new RectF(getPaddingLeft() + mCalculateLineWidth * (index + 1),
                        0,
                        getPaddingLeft() + mCalculateLineWidth * (index + 1) + mCalculateOvalRadius * 2,
                        mCalculateOvalRadius * 2), mDefaultPaint);
            }
        }
        // Labels go under the start and under each circled boundary, five in all, so drawText
        // needs at least five entries in mList.
        for (int index = 0; index < 15; index++) {
            if (index == 0 || index == 2 || index == 6 || index == 10 || index == 14) {
                drawText(canvas, index, mDefaultTextPaint);
            }
        }

        //画进度起点的圈
        canvas.drawOval(new RectF(getPaddingLeft(),
                0,
                getPaddingLeft() + mCalculateOvalRadius * 2,
                mCalculateOvalRadius * 2), mPaint);
        // The orange line starts mHeight/8 minus 1 dp past the left padding and ends 2 dp past the
        // progress point; with 50 px segments and progress 3 it ends 150 px plus 2 dp from the
        // padding.
        if (mCurrentProgress > 0) {
            //画橙色进度线
            canvas.drawLine(getPaddingLeft() + (mHeight / 8) - FontUtil.dip2px(mContext, 1),
                    mCalculateOvalRadius,
                    getPaddingLeft() + (mCalculateLineWidth) * mCurrentProgress + FontUtil.dip2px(mContext, 2),
                    mCalculateOvalRadius,
                    mPaint);
            // i steps over whole boundaries up to the progress, so a circle turns orange only once
            // progress reaches it: at 5.9 only boundary 2 is coloured, and boundary 6 needs 6.0.
            for (int i = 0; i <= mCurrentProgress; i++) {
                if (i == 2 || i == 6 || i == 10 || i == 14) {
                    canvas.drawOval(new RectF(getPaddingLeft() + mCalculateLineWidth * i,
                            0,
                            getPaddingLeft() + mCalculateLineWidth * i + mCalculateOvalRadius * 2,
                            mCalculateOvalRadius * 2), mPaint);
                }
            }
        }
        // Orange labels are drawn over the grey ones for each reached point; progress 0 still
        // colours the first label, since i = 0 passes the test.
        for (int i = 0; i <= mCurrentProgress; i++) {
            if (i == 0 || i == 2 || i == 6 || i == 10 || i == 14) {
                drawText(canvas, i, mTextPaint);
            }
        }
    }

    /**
     * 设置进度
     */
    public void setAngle(int percent, List<String> list) {
        //列表需包含5个文字
        mList = list;
        // The value is in segments rather than percent: 14 fills the track, and 6 reaches the
        // third label.
        ValueAnimator animator = ObjectAnimator.ofFloat(0, percent);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * 绘制文字
     */
    public void drawText(Canvas canvas, int index, Paint textPaint) {
        // onDraw calls this only with indices 0, 2, 6, 10 and 14, which map in order to list
        // entries 0 through 4.
        String data = null;
        if (index == 0) {
            data = mList.get(0);
        } else if (index == 2) {
            data = mList.get(1);
        } else if (index == 6) {
            data = mList.get(2);
        } else if (index == 10) {
            data = mList.get(3);
        } else if (index == 14) {
            data = mList.get(4);
        }
        float widthText = textPaint.measureText(data);
        // Each label is centred on its point's x plus mHeight/8, with its baseline six circle
        // radii below the top.
        canvas.drawText(data,
                getPaddingLeft() + mCalculateLineWidth * index + (mHeight / 8) - widthText / 2,
                mCalculateOvalRadius * 6,
                textPaint);
    }
}
