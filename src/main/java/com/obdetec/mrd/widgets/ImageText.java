/*
 * Pairs an image with a text in one LinearLayout. The constructor configures both from the
 * ImageText styleable attributes when inflated, and code can change them afterwards. It reads the
 * drawable, text, color, text size, top padding, selected state and image size from the typed
 * array by index. setImageSrc loads a remote bitmap off the main thread. setImageTextSelected
 * switches the text color and the selected state of both views together.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片文字混排控件
 */
public class ImageText extends LinearLayout {

    private ImageView mImgView;     //ImageView控件
    private TextView mTextView;     //TextView控件
    /**
     * Integer tag set and read back by the owner; nothing in this class reads it.
     */
    private int mTag;

    public int getmTag() {
        return mTag;
    }

    public void setmTag(int mTag) {
        this.mTag = mTag;
    }

    public ImageText(Context context) {
        this(context, null);
    }

    public ImageText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.image_text_layout, this, true);
        mImgView = (ImageView) findViewById(R.id.id_imageView);
        mTextView = (TextView) findViewById(R.id.id_textView);
        //通过自定义属性来对控件赋值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageText);
        // The indices given to the typed array getters are positions in the ImageText styleable
        // array, so they must follow its declared attribute order: 0 drawable, 1 image size, 2
        // text, 3 text color, 4 top padding, 5 text size, 6 selected.
        if (typedArray != null) {
            Drawable imgSrc = typedArray.getDrawable(0);//赋值图片
            if (imgSrc != null) {
                mImgView.setImageDrawable(imgSrc);
            }

            CharSequence textSrc = typedArray.getText(2);//赋值text
            if (textSrc != null) {
                mTextView.setText(textSrc);
            }

            // The text color is always set, and falls back to color_222222 when the attribute is
            // absent.
            mTextView.setTextColor(typedArray.getColor(3, getResources().getColor(R.color.color_222222)));    //文字颜色

            // Zero means unset and keeps the layout's own size. A positive value is already in
            // pixels, so it is applied as COMPLEX_UNIT_PX: for example, 14sp at a scaled density
            // of 2 arrives as 28 and is set as 28px.
            int textSize = typedArray.getDimensionPixelSize(5, 0);//文字大小
            if (textSize > 0) {
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            int paddingTop = typedArray.getDimensionPixelSize(4, 0);
            if (paddingTop > 0) {
                // This replaces all four paddings, so left, right and bottom become 0 whenever a
                // top padding is given.
                mTextView.setPadding(0, paddingTop, 0, 0);
            }

            mTextView.setSelected(typedArray.getBoolean(6, false));//文字是否选中

            // getDimensionPixelOffset truncates instead of rounding. The square size is written
            // into the image's existing layout params, which must be non-null, and takes effect on
            // the next layout pass.
            int imgSize = typedArray.getDimensionPixelOffset(1, 0);
            if (imgSize != 0) {
                android.view.ViewGroup.LayoutParams imgLayoutParam = mImgView.getLayoutParams();
                imgLayoutParam.height = imgSize;
                imgLayoutParam.width = imgSize;
            }
        }
        // After recycling, the typed array must not be read again.
        typedArray.recycle();
    }

    public void setTextView(CharSequence string) {
        mTextView.setText(string);
    }

    public ImageView getmImgView() {
        return mImgView;
    }

    public TextView getmTextView() {
        return mTextView;
    }

    /**
     * 设置ImageView内容
     *
     * @param httpurl
     * @throws IOException
     */
    public void setImageSrc(final String httpurl) throws IOException {
        // Opens the URL and decodes on a worker thread, then sets the bitmap on the UI thread. A
        // bad URL or network error leaves the image as it was.
        new Thread(() -> {
            try {
                InputStream inputStream = new URL(httpurl).openStream();
                Bitmap decodeStream;
                try {
                    decodeStream = BitmapFactory.decodeStream(inputStream);
                } finally {
                    inputStream.close();
                }
                // post queues the setter on this view's UI thread, because the view must not be
                // touched from the worker thread.
                post(() -> mImgView.setImageBitmap(decodeStream));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 设置文字和图片的选中状态
     *
     * @param argsSelected
     */
    public void setImageTextSelected(boolean argsSelected) {
        // Selected text uses color_fc5732 and unselected text color_999. Both views also get the
        // selected flag, so state-dependent drawables in them switch together.
        if (argsSelected) {
            mTextView.setTextColor(getResources().getColor(R.color.color_fc5732));
        } else {
            mTextView.setTextColor(getResources().getColor(R.color.color_999));
        }
        mTextView.setSelected(argsSelected);
        mImgView.setSelected(argsSelected);
    }
}
