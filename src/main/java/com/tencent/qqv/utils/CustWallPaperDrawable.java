/*
 * Draws its bitmap center-cropped into a destination rectangle given through setDstRect.
 * computeSrcRect picks a centered region of the bitmap with the destination's aspect ratio, and
 * draw scales that region into the rectangle with bitmap filtering. The bitmap is fetched on the
 * first draw that finds one and reused after that.
 */
package com.tencent.qqv.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

public class CustWallPaperDrawable extends BitmapDrawable {

	private final Paint paint;

	private Bitmap cachedBitmap = null;

	protected Rect dstRect = null;

	public CustWallPaperDrawable() {

		super();

		paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	}

	public CustWallPaperDrawable(String filepath) {

		super(filepath);

		paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	}

	public void setDstRect(Rect r) {
		this.dstRect = r;
	}

	protected Rect computeSrcRect(Rect dst) {
		Rect srcRect = null;
		int SrcHeight = getBitmap().getHeight();
		int SrcWidth = getBitmap().getWidth();
		float DstRatio = (float) dst.height() / dst.width();
		float SrcRatio = (float) SrcHeight / SrcWidth;
		// If the destination is bigger than the bitmap in both sides, the whole bitmap is used and
		// stretched to fit.
		if (dst.height() > SrcHeight && dst.width() > SrcWidth) {
			// 使用原始
			srcRect = new Rect(0, 0, SrcWidth, SrcHeight);

		} else if (DstRatio > SrcRatio) {
			// 源图片矮胖
			int delta = dst.width() * SrcHeight / dst.height();
			// The destination is relatively taller, so full height is kept and the width is
			// cropped: bitmap 800×600 into 400×600 gives delta 400×600/600 = 400 and source (200,
			// 0, 600, 600).
			int l = (SrcWidth - delta) / 2;
			int r = (SrcWidth + delta) / 2;
			srcRect = new Rect(l, 0, r, SrcHeight);
		} else {
			// 源图片高瘦
			int delta = dst.height() * SrcWidth / dst.width();
			// Full width is kept and the height is cropped: bitmap 600×800 into 800×400 gives
			// delta 400×600/800 = 300 and source (0, 250, 600, 550), the same 2:1 shape.
			int t = (SrcHeight - delta) / 2;
			int b = (SrcHeight + delta) / 2;
			srcRect = new Rect(0, t, SrcWidth, b);
		}
		return srcRect;
	}

	@Override
	public void draw(Canvas canvas) {
		if (cachedBitmap == null) {
			cachedBitmap = getBitmap();
		}
		if (cachedBitmap != null) {
			Rect srcRect = computeSrcRect(dstRect);
			// dstRect must be set before drawing, since computeSrcRect reads its size.
			canvas.drawBitmap(cachedBitmap, srcRect, dstRect, paint);
		}
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
}
