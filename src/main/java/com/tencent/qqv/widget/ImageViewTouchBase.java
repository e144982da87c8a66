package com.tencent.qqv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows a RotateBitmap fitted to the view (the base matrix) and lets the user zoom
 * and pan on top of that (the supplementary matrix). The image is kept centred while it is
 * smaller than the view and kept covering the view's edges while larger.
 */
public class ImageViewTouchBase extends ImageView {

	/**
	 * Takes back the bitmaps the view no longer shows.
	 */
	public interface Recycler {
		void recycle(Bitmap b);
	}

	/** Zooming never goes past this, nor below 1 (the fitted size). */
	static final float MAX_ZOOM = 4.0f;

	private final Matrix baseMatrix = new Matrix();
	final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];
	private RotateBitmap image = new RotateBitmap(null, 0);
	private boolean pendingReset;

	public ImageViewTouchBase(Context context) {
		this(context, null);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public RotateBitmap getImage() {
		return image;
	}

	/**
	 * Shows the bitmap with its rotation. resetZoom returns to the fitted size; otherwise the zoom
	 * and pan are kept. Before the first layout, the fit is made when the size is known.
	 */
	public void setImageRotateBitmap(RotateBitmap bitmap, boolean resetZoom) {
		image = bitmap;
		setAdjustViewBounds(false);
		setScaleType(ImageView.ScaleType.MATRIX);
		Bitmap b = bitmap.getBitmap();
		if (b == null) {
			setImageDrawable(null);
			baseMatrix.reset();
			suppMatrix.reset();
		} else {
			setImageDrawable(new BitmapDrawable(getResources(), b));
			if (getWidth() <= 0) {
				pendingReset = true;
				return;
			}
			fitBase();
			if (resetZoom)
				suppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
		center();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (image.getBitmap() != null && (changed || pendingReset)) {
			if (pendingReset)
				suppMatrix.reset();
			pendingReset = false;
			fitBase();
			setImageMatrix(getImageViewMatrix());
			center();
		}
	}

	/**
	 * The zoom over the fitted size; 1 when not zoomed.
	 */
	public float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	public void zoomTo(float scale) {
		zoomAround(scale, getWidth() / 2f, getHeight() / 2f);
	}

	/**
	 * Zooms to the scale, clamped to 1..MAX_ZOOM, keeping the point (x, y) of the view in place.
	 */
	public void zoomAround(float scale, float x, float y) {
		if (image.getBitmap() == null)
			return;
		scale = Math.max(1f, Math.min(scale, MAX_ZOOM));
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, x, y);
		setImageMatrix(getImageViewMatrix());
		center();
	}

	public void panBy(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
		center();
	}

	Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/**
	 * The rotated bitmap scaled to fit the view, at most 3x its size, and centred.
	 */
	private void fitBase() {
		float w = image.getWidth();
		float h = image.getHeight();
		float scale = Math.min(Math.min(getWidth() / w, getHeight() / h), 3f);
		baseMatrix.reset();
		baseMatrix.postConcat(image.getRotateMatrix());
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
	}

	/**
	 * Moves the image back so that it is centred on an axis where it is smaller than the view,
	 * and leaves no gap at an edge where it is larger.
	 */
	private void center() {
		if (image.getBitmap() == null)
			return;
		RectF rect = new RectF(0, 0, image.getBitmap().getWidth(), image.getBitmap().getHeight());
		getImageViewMatrix().mapRect(rect);
		suppMatrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
		setImageMatrix(getImageViewMatrix());
	}

	private static float shift(float start, float end, int size) {
		if (end - start < size)
			return (size - (end - start)) / 2f - start;
		if (start > 0)
			return -start;
		if (end < size)
			return size - end;
		return 0;
	}
}
