package com.tencent.qqv;

/**
 * Receives the new width and height, then the old ones.
 */
public interface SizeChangedEditText$OnSizeChangeListener {

	void onSizeChanged(int w, int h, int oldw, int oldh);
}
