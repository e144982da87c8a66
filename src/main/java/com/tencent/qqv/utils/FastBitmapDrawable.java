/*
 * Draws a bitmap unscaled at the canvas origin and reports the bitmap's size as both its intrinsic
 * and its minimum size. Alpha and color filter calls are ignored, and opacity is always reported
 * as translucent.
 */
package com.tencent.qqv.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class FastBitmapDrawable extends Drawable {

	private Bitmap bitmap;

	public FastBitmapDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		// No Paint is passed, so the drawable's bounds do not scale or move the picture.
		canvas.drawBitmap(bitmap, 0F, 0F, null);
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getMinimumHeight() {
		return bitmap.getHeight();
	}

	@Override
	public int getMinimumWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorfilter) {
	}

}
