/*
 * Shows an image view's bitmap cut to a circle. onMeasure forces the view into a square, and
 * onDraw first fills a full-size background circle, then paints the bitmap in a smaller circle on
 * top of it, leaving a ring edge pixels wide. The edge comes from an XML dimension, or by default
 * is 2dp turned into pixels, and setEdge can replace it.
 */
package com.obdetec.mrd.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.norrono.mrd.R;

public class CircleImageView extends AppCompatImageView {
    private int mRadius;
    private Paint mPaint;
    // 缩放的尺寸
    private float mScale;
    /**
     * The ring width in pixels; the constructor always overwrites this starting value.
     */
    private int edge = 2;
    /**
     * Takes pixels, not dp. The new value is used at the next onDraw.
     */
    public void setEdge(int edge) {
        this.edge = edge;
    }

    public CircleImageView(Context context) {
        this(context,null);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Unless the attribute at index 1 is false, edge ends up as 2dp times the screen density,
        // so 6 px on a density-3 screen. If reading the attributes throws, the flag stays true and
        // that same default applies.
        boolean deafult = true;
        try {
            TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.CircleImageView);
            deafult = ta.getBoolean(1,true);
            if(!deafult){
                edge = ta.getDimensionPixelOffset(0,0);
            }
            ta.recycle();
        } catch (Exception e){

        }


        if(deafult){
            edge = 2;
            DisplayMetrics dm = getResources().getDisplayMetrics();
            edge = (int)(edge * dm.density);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // The smaller side sets both sides and the radius, so 200×150 becomes 150×150 with a
        // radius of 75.
        int minDimension = Math.min(width, height);

        mRadius = minDimension / 2;
        // 重新指定宽高
        setMeasuredDimension(minDimension, minDimension);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
       if(drawable != null){
           // 创建画笔
           try {
               // A new Paint is built on every draw, because the same paint is first used plain
               // for the background and then gets the shader for the image.
               mPaint = new Paint();
               mPaint.setAntiAlias(true);// 消除锯齿
               mPaint.setColor(getResources().getColor(R.color.color_feece8));
               mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
               // 画边框（这里可要可不要）
               canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);

               // The cast expects a BitmapDrawable. Any other drawable throws here, the stack
               // trace is printed, and only the background circle already drawn remains.
               Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
               // bitmap着色器
               BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

               // 需要放大的尺寸/现有尺寸
               mScale = mRadius * 2.0f / Math.min(bitmap.getHeight(), bitmap.getWidth());
               // The scale fits the bitmap's shorter side to the diameter: radius 75 and a 300×200
               // bitmap give 150/200 = 0.75. The matrix only scales and never moves the image, so
               // its top-left corner stays at the view's origin and the extra length spills past
               // the circle's right or bottom edge.
               Matrix matrix = new Matrix();
               // 放大centerCrop
               matrix.setScale(mScale, mScale);
               bitmapShader.setLocalMatrix(matrix);

               mPaint.setShader(bitmapShader);
               // 将图片画出来
               canvas.drawCircle(mRadius, mRadius, mRadius - edge, mPaint);
           }catch (Exception e){
               e.printStackTrace();
           }
       } else {
           // With no drawable, the normal ImageView drawing is used.
           super.onDraw(canvas);
       }
    }
}
