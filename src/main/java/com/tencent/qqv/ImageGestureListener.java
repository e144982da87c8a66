/*
 * Turns touch gestures on the full-screen image viewer into zoom, pan and bar-visibility changes
 * on the ImageLooker it is given. Double-tap, single-tap-confirmed and scroll are consumed only
 * while the looker's visible flag is false. Single-tap-up always toggles the control, tool and
 * bottom bars.
 */
package com.tencent.qqv;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqv.widget.ImageViewTouche;

class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ImageLooker looker;

	ImageGestureListener(ImageLooker looker) {
		this.looker = looker;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Returning false while visible is true leaves the gesture to other handlers.
		if (!looker.visible) {
			// Zoom toggles between two levels: above 2x it returns to 1x, otherwise it zooms to 3x
			// around the tap, e.g. at scale 1.0 a double-tap at (100,200) zooms 3x there.
			if (looker.imageView.getScale() > 2.0f) {
				looker.imageView.zoomTo(1.0f);
			} else
				looker.imageView.zoomAround(3.0f, e.getX(), e.getY());
			return true;
		} else
			return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return !looker.visible;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (!looker.visible) {
			ImageViewTouche iv = looker.imageView;
			// Panning happens only when zoomed in; the scroll distances are negated so the image
			// follows the finger.
			if (iv.getScale() > 1.0f) {
				iv.panBy(-distanceX, -distanceY);
			}
			return true;
		} else
			return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		// if tool bar already shown , fade them
		if (looker.bottomBar.isShown()) {
			looker.controlsLayout.setVisibility(View.INVISIBLE);
			looker.toolBar.setVisibility(View.INVISIBLE);
			looker.bottomBar.setVisibility(View.INVISIBLE);
		} else {
			// resume the tool bar
			if (looker.isGif || looker.reSend) {
			} else {
				looker.controlsLayout.setVisibility(View.VISIBLE);
			}

			if (looker.showProgress) {
			} else
				looker.toolBar.setVisibility(View.VISIBLE);

			looker.bottomBar.setVisibility(View.VISIBLE);
		}

		return true;
	}
}
