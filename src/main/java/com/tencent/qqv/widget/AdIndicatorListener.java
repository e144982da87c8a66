package com.tencent.qqv.widget;

import android.widget.LinearLayout;

/**
 * Marks the dot of the current banner screen: as in ADView.addDot, the current dot is the disabled one.
 */
class AdIndicatorListener implements WorkSpaceView.IndicatorListener {
	final ADView adView;
	final LinearLayout dotbar;

	AdIndicatorListener(ADView adView, LinearLayout dotbar) {
		this.adView = adView;
		this.dotbar = dotbar;
	}

	public void onScreenChanged(int screen) {
		for (int i = 0; i < dotbar.getChildCount(); i++) {
			dotbar.getChildAt(i).setEnabled(i != screen);
		}
	}
}
