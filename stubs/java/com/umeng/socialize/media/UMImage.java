// Stand-in for the UMeng share SDK (not served by any registry): an image to share, kept as given.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private String mImageUrl;
    private Bitmap mBitmap;
    private UMImage mThumb;

    public UMImage(Context context, String imageUrl) {
        mImageUrl = imageUrl;
    }

    public UMImage(Context context, Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }
}
