/*
 * Supplies images for Html.fromHtml text. getDrawable returns an empty UrlDrawable at once, and
 * Glide loads the bitmap in the background. When the bitmap arrives, it is scaled to fit the
 * TextView's content width, placed inside the placeholder, and the text is set again so the layout
 * makes room for it. Until the load finishes, each image takes no space and draws nothing.
 */
package com.obdetec.mrd.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Html 图片加载器：先返回一个空的占位 Drawable，Glide 加载完成后填入图片并让 TextView 重绘。
 * 图片宽于 TextView 时按宽度等比缩小。
 */
public class GlideImageGetter implements Html.ImageGetter {

    private Context mContext;
    private TextView mTextView;

    public GlideImageGetter(Context context, TextView textView) {
        this.mContext = context;
        this.mTextView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        // A new placeholder is made for each image tag, so each load fills its own drawable.
        final UrlDrawable urlDrawable = new UrlDrawable();
        try {
            Glide.with(mContext).asBitmap().load(source).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    int width = resource.getWidth();
                    int height = resource.getHeight();
                    // Content width is the view width minus horizontal padding. Before layout the
                    // width is 0, maxWidth is not positive, and the image keeps its full size.
                    int maxWidth = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
                    if (maxWidth > 0 && width > maxWidth) {
                        // The multiplication comes before the division, which keeps integer
                        // precision. A 1000x500 bitmap in a 500px content width becomes 500x250,
                        // while a 300x200 bitmap stays as it is.
                        height = height * maxWidth / width;
                        width = maxWidth;
                    }
                    BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), resource);
                    drawable.setBounds(0, 0, width, height);
                    // Setting the placeholder's own bounds is what gives the image span its size;
                    // the inner drawable's bounds only control drawing.
                    urlDrawable.setBounds(0, 0, width, height);
                    urlDrawable.mDrawable = drawable;
                    // Setting the same text again makes the TextView measure the image spans anew.
                    mTextView.invalidate();
                    mTextView.setText(mTextView.getText());
                }
            });
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
        // This returns before the load completes, with zero bounds, so the text first lays out
        // without the image.
        return urlDrawable;
    }

    /**
     * 占位 Drawable，加载完成前不绘制任何内容
     */
    private static class UrlDrawable extends BitmapDrawable {
        /**
         * Null until Glide delivers the bitmap. draw checks for null so nothing is painted before
         * then.
         */
        private Drawable mDrawable;

        @Override
        public void draw(Canvas canvas) {
            if (mDrawable != null) {
                mDrawable.draw(canvas);
            }
        }
    }
}
