/*
 * Animates the progress_light drawable inside a view. Each message raises its level by 500 and
 * re-sends itself after 100 ms for as long as the view is shown.
 */
package com.tencent.qqv;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class ProgressAnimationHandler2 extends Handler {

	private int progress = 0;
	private View view = null;

	public ProgressAnimationHandler2(View view) {
		this.view = view;
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (view == null)
			return;
		progress += 500;
		// The level wraps past 10000: 10000 + 500 = 10500 becomes 500. Once the view is hidden the
		// loop stops until a new message arrives.
		if (progress > 10000f) {
			progress = (int) (progress - 10000f);
		}
		if (view.isShown()) {
			Drawable d = view.findViewById(R.id.progress_light)
					.getBackground();
			d.setLevel(progress);
			sendEmptyMessageDelayed(0, 100);
		}
	}
	
}
