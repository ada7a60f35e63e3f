/*
 * A TextView that scales its text size by screen height: it reads a base font size and a base
 * screen height from its styleable attributes, multiplies the size by the device height divided by
 * the base height, and sets the result in pixels.
 */
package com.obdetec.mrd.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.norrono.mrd.R;

/***
 * 设备适配TextView
 * 1、基准设备高分辨率、字体大小
 * 2、当前设备高分辨率，等比例换算。
 */

public class ScaleTextView extends AppCompatTextView{

    private int baseScreenHeight;


    public ScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.ScaleTextView);
        //设置原始字体大小
        int baseFontSize = typedArray.getInteger(2,25);
        baseScreenHeight = typedArray.getInteger(0,720);
        typedArray.recycle();
        int fontSize = getFontSize(baseFontSize);
        //设置字体大小
        setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);

    }

    /**
     * 按当前屏幕高度与基准高度的比例换算字体大小
     *
     * @param size 基准字体大小
     */
    private int getFontSize(int size){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager mWindowManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // The size is truncated to an int. For example, a size of 25 with a base of 720 on a 1440
        // px tall display gives 50 px.
        return  (int)((float)size*displayMetrics.heightPixels/baseScreenHeight);
    }


}
