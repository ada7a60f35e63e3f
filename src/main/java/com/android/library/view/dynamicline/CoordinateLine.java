/*
 * Draws a grid with numeric labels from a list of points, and keeps the layout numbers that
 * DynamicLine reuses to plot its line. onMeasure stores the view size. onDraw splits each data row
 * into xCoordinate and yCoordinate, then drawX draws the horizontal lines and fixes yNum, dx and
 * dy, and drawY draws the vertical lines from those values. Nothing is drawn while data is null or
 * empty.
 */
package com.android.library.view.dynamicline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CoordinateLine extends View {
    private int mWidth; //整个画布的宽度
    private int mHeight; //整个画布的高度
    private Paint mXPaint;//x轴画笔
    private Paint mYPaint;//y轴画笔
    private Paint mXTextPaint; //画笔
    private int yNum; //y轴的个数
    /**
     * dy and dx are set only inside drawX, so they stay 0 until the first draw with data;
     * DynamicLine reads them to place its points.
     */
    public float dy; //y轴之间的距离
    public float dx; //x轴之间的距离
    public CoordinateBean mCoordinateBean = new CoordinateBean();
    public float xCoordinate[];
    public float yCoordinate[];
    /**
     * Each row is one point: entry 0 goes to xCoordinate and entry 1 to yCoordinate, so each row
     * needs at least two entries.
     */
    public float[][] data;

    public CoordinateLine(Context context) {
        this(context, null);
    }

    public CoordinateLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The paints take their widths, colours and text size from the default mCoordinateBean here,
     * once; these values are in dp and pass through dp2px.
     */
    public CoordinateLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mXPaint = new Paint();
        mXPaint.setAntiAlias(true); //防止画笔边缘锯齿状
        mXPaint.setDither(true); //设置防抖动
        mXPaint.setStrokeWidth(dp2px(mCoordinateBean.getxWidth())); //设置x轴画笔的宽度
        mXPaint.setColor(mCoordinateBean.getxColor()); //设置x轴画笔的颜色
        mYPaint = new Paint();
        mYPaint.setAntiAlias(true); //防止画笔边缘锯齿状
        mYPaint.setDither(true); //设置防抖动
        mYPaint.setStrokeWidth(dp2px(mCoordinateBean.getyHeight())); //设置y轴画笔的宽度
        mYPaint.setColor(mCoordinateBean.getyColor()); //设置y轴画笔的颜色
        mXTextPaint = new Paint();
        mXTextPaint.setAntiAlias(true); //防止画笔边缘锯齿状
        mXTextPaint.setDither(true); //设置防抖动
        mXTextPaint.setColor(mCoordinateBean.getxTextColor());
        mXTextPaint.setTextSize(dp2px(mCoordinateBean.getxTextSize())); //设置x轴画笔中字体的字号大小
    }

    //dp转px
    public float dp2px(int dpVal) {
        // Scales by screen density, e.g. 12 dp at density 2.0 gives 24 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the raw spec sizes rather than the resolved measured size; every later coordinate
        // is measured from these.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);//获取xml布局中设置的 組件宽度
        mHeight = MeasureSpec.getSize(heightMeasureSpec);//获取xml布局中设置的 組件高度
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.length == 0) {
            return;
        }
        // getData runs on each draw so the arrays follow data; drawX must run before drawY because
        // drawY reads the yNum, dx and dy that drawX sets.
        getData();
        drawX(canvas); //绘制x轴
        drawY(canvas); // 绘制y轴
    }

    public void getData() {
        //对坐标点赋值
        xCoordinate = new float[data.length];
        yCoordinate = new float[data.length];
        for (int i = 0; i < data.length; i++) {
            float[] list = data[i];
            xCoordinate[i] = list[0];
            yCoordinate[i] = list[1];
        }
    }

    private void drawX(Canvas canvas) {
        if (mCoordinateBean.getyNum() == 0) {
            //未设置个数时使用点的个数
            yNum = yCoordinate.length;
        } else {
            yNum = mCoordinateBean.getyNum();
        }
        // Both divisions are between ints and truncate before the +1, e.g. height 400, paddings 40
        // and 40 and yNum 4 give 320 / 4 + 1 = 81.
        dy = (mHeight - getPaddingBottom() - getPaddingTop()) / yNum + 1;
        dx = (mWidth - getPaddingLeft() - getPaddingRight()) / xCoordinate.length + 1;
        for (int i = 0; i < yNum; i++) {
            float startX = getPaddingLeft();
            float stopX = mWidth - getPaddingRight();
            float startY = mHeight - getPaddingBottom() - i * dy;
            float stopY = mHeight - getPaddingBottom() - i * dy;
            if (i > 0) {
                stopX = mWidth - getPaddingRight() - dx;
            }
            //画出y轴的直线，除第一条外终点的x坐标向左移动一个dx的位置
            canvas.drawLine(startX, startY, stopX, stopY, mYPaint);


            //绘制对应的字体
            String str = String.valueOf(xCoordinate[i]);
            Rect rect = new Rect();
            mXTextPaint.getTextBounds(str, 0, str.length(), rect);
            //加上字体高度的一半使字体在竖直方向上与直线对齐
            //drawText为float类型，因此会自动将rect.height()的int换成float
            canvas.drawText(str, getPaddingLeft() / 2 - rect.width() / 2, mHeight - getPaddingBottom() - i * dy + rect.height() / 2, mXTextPaint);
        }
    }

    private void drawY(Canvas canvas) {
        for (int i = 0; i < xCoordinate.length; i++) {
            float startX = getPaddingLeft() + i * dx;
            float stopX = getPaddingLeft() + i * dx;
            float startY = mHeight - getPaddingBottom();
            float stopY = getPaddingTop();
            if (i > 0) {
                stopY = mHeight - (getPaddingBottom() + dy * (yNum - 1));
            }
            canvas.drawLine(startX, startY, stopX, stopY, mYPaint);
            String str = String.valueOf(xCoordinate[i]);
            Rect rect = new Rect();
            mXTextPaint.getTextBounds(str, 0, str.length(), rect);
            //drawText为float类型，因此会自动将rect.width()的int换成float
            //减去rect.width()的一半是为了使x轴的字体居中对应在刻度位置
            canvas.drawText(str, getPaddingLeft() - rect.width() / 2 + i * dx, mHeight - getPaddingBottom() / 2, mXTextPaint);


        }
    }


}
