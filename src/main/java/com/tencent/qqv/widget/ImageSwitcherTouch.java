/*
 * Puts images into the current child of an ImageSwitcher, which must be an ImageViewTouche or the
 * casts fail. A bitmap is set both as the image and as an unrotated RotateBitmap. Other drawables,
 * such as GIFs, are shown with adjusted bounds capped at a maximum size.
 */
package com.tencent.qqv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageSwitcher;

import com.tencent.graphics.GIFDrawable;

/**
 * 
 * 对ImageSwitcher的一个扩展与包装，此类涵盖动画效果以及图片的显示
 * 
 * 
 */
public class ImageSwitcherTouch extends ImageSwitcher {

	public ImageSwitcherTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageSwitcherTouch(Context context) {
		super(context);
	}

	public void setBitmap(Bitmap bitmap) {
		ImageViewTouche nextView = (ImageViewTouche) getCurrentView();
		nextView.setImageBitmap(bitmap);
		nextView.setImageRotateBitmap(new RotateBitmap(bitmap, 0), true);
	}

	public void setDrawableWithLimits(Drawable d, int max_w, int max_h) {
		ImageViewTouche nextView = (ImageViewTouche) getCurrentView();
		// With adjustViewBounds on, the view keeps the drawable's aspect ratio while staying
		// within max_w by max_h.
		nextView.setAdjustViewBounds(true); 
		nextView.setMaxWidth(max_w);
		nextView.setMaxHeight(max_h);
		nextView.setImageDrawable(d);
	}

	/**
	 * Shows the animated GIF fitted within width x height in the current view, in place of any
	 * bitmap.
	 */
	public void setGif(GIFDrawable gif, int height, int width) {
		ImageViewTouche nextView = (ImageViewTouche) getCurrentView();
		// Clearing the rotate bitmap first drops any earlier bitmap. The width and height
		// arguments are passed to setDrawableWithLimits in its own order, width first.
		nextView.setImageRotateBitmap(new RotateBitmap(null, 0), true);
		setDrawableWithLimits(gif, width, height);
	}
}
