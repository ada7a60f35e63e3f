/*
 * Glide transformation that rescales a bitmap to a target size, then paints the centered square of
 * the result as an anti-aliased circle. transform passes every request to circleCrop, which
 * ignores Glide's outWidth and outHeight. It uses the size given to the constructor instead, or
 * the source size where that is zero.
 */
package com.obdetec.mrd.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CircleTransform extends BitmapTransformation {
	int width = 0;
	int height = 0;

	public CircleTransform(Context context) {
	}

	public CircleTransform(Context context, int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return circleCrop(pool, toTransform);
	}

	private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
		// A zero size is taken from this bitmap alone; the fields stay as set.
		int width = this.width == 0 ? source.getWidth() : this.width;
		int height = this.height == 0 ? source.getHeight() : this.height;

		int imgw = source.getWidth();
		int imgh = source.getHeight();

		// Width and height scale separately, so the aspect ratio can change: a 200x100 source with
		// a 100x100 target scales by 0.5 and 1.0.
		float scalew = width / (float) imgw;
		float scaleh = height / (float) imgh;

		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 缩放图片动作
		matrix.postScale(scalew, scaleh);
		Bitmap bm = Bitmap.createBitmap(source, 0, 0, imgw, imgh, matrix, true);

		// The circle's diameter is the shorter side: a 300x200 scaled bitmap gives size 200, with
		// offsets x 50 and y 0.
		int size = Math.min(bm.getWidth(), bm.getHeight());

		int x = (bm.getWidth() - size) / 2;
		int y = (bm.getHeight() - size) / 2;

		Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		BitmapShader shader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		if (x != 0 || y != 0) {
			// source isn't square, move viewport to center
			Matrix matrix1 = new Matrix();
			// Shifting the shader by the offsets puts the centered square at the canvas origin, so
			// the circle covers the middle of the image rather than its left or top edge.
			matrix1.setTranslate(-x, -y);
			shader.setLocalMatrix(matrix1);
		}
		paint.setShader(shader);
		paint.setAntiAlias(true);

		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);

		return result;
	}

	public String getId() {
		return getClass().getName();
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

	}
}
