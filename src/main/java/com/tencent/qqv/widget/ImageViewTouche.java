package com.tencent.qqv.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picture viewer's zoom view: ImageViewTouchBase with zoom steps for the tool buttons.
 */
public class ImageViewTouche extends ImageViewTouchBase {

	/** Each zoom button press scales by this factor. */
	static final float ZOOM_STEP = 1.25f;

	public ImageViewTouche(Context context) {
		super(context);
	}

	public ImageViewTouche(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void zoomIn() {
		zoomTo(getScale() * ZOOM_STEP);
	}

	public void zoomOut() {
		zoomTo(getScale() / ZOOM_STEP);
	}
}
