/*
 * Extends ImageSwitcher so each touch event goes first to an optional GestureDetector. Only events
 * the detector does not consume fall back to normal ImageSwitcher handling.
 */
package com.tencent.qzone.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageSwitcher;

public class PhotoSwitcher extends ImageSwitcher {

	/**
	 * This field has package access and no setter; while it is null, every touch goes straight to
	 * super.
	 */
	GestureDetector gestureDetector =null;
	
	public PhotoSwitcher(Context context) {
		super(context);
	}
	public PhotoSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean gestureConsumed = false;
		if (gestureDetector != null) {
			gestureConsumed = gestureDetector.onTouchEvent(ev);
		}
		
		if (gestureConsumed == false) {
			gestureConsumed = super.onTouchEvent(ev);
		}
		
		return gestureConsumed;
	}
}
