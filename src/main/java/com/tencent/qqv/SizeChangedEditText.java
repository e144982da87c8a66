/*
 * EditText that, after the normal size handling, passes each onSizeChanged call to one optional
 * listener, so the owning screen can react to size changes.
 */
package com.tencent.qqv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

class SizeChangedEditText extends EditText {
	private OnSizeChangeListener sizeChangeListener = null;

	public SizeChangedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SizeChangedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SizeChangedEditText(Context context) {
		super(context);
	}

	/**
	 * Replaces any earlier listener; null stops forwarding.
	 */
	public void setOnSizeChangeListener(OnSizeChangeListener listener) {
		sizeChangeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The superclass runs first, so the listener sees the view at its new size.
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeChangeListener != null) {
			sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	public interface OnSizeChangeListener {

		void onSizeChanged(int w, int h, int oldw, int oldh);
	}
}
