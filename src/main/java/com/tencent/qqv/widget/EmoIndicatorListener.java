package com.tencent.qqv.widget;

import android.widget.LinearLayout;

/**
 * Marks the dot of the current emoticon screen: as in EmoView.addDot, the current dot is the disabled one.
 */
class EmoIndicatorListener implements WorkSpaceView.IndicatorListener {
	final EmoView emoView;
	final LinearLayout dotbar;

	EmoIndicatorListener(EmoView emoView, LinearLayout dotbar) {
		this.emoView = emoView;
		this.dotbar = dotbar;
	}

	public void onScreenChanged(int screen) {
		for (int i = 0; i < dotbar.getChildCount(); i++) {
			dotbar.getChildAt(i).setEnabled(i != screen);
		}
	}
}
