/*
 * When run, hides the session activity's logo view; any exception, such as a null view, is
 * swallowed.
 */
package com.tencent.qqv.video;

import android.view.View;

class VideoSessionHideRunnable implements Runnable {
	final ChatVideoSessionActivity activity;

	VideoSessionHideRunnable(ChatVideoSessionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try { activity.logoView.setVisibility(View.INVISIBLE); }
		catch (Exception ignored) {}
	}
}
