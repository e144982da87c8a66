/*
 * Animates the background drawable of the view's progress child. Each message raises the level by
 * 500, and the handler re-sends itself every 100 ms while the view is shown. One initial message
 * must be sent to start it, and once the view is hidden the loop stops until another message
 * arrives.
 */
package com.tencent.qqv;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ProgressAnimationHandler extends Handler {
	private int level = 0;
	private View view = null;

	public ProgressAnimationHandler(View imageView) {
		this.view = imageView;
	}


	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (this.view != null) {
			this.level = (int)(this.level + 500);
			// The level wraps after 10000: 9500 becomes 10000 and stays, and the next step to
			// 10500 becomes 500.
			if (this.level > 10000.0F) {
				this.level = (int)(this.level - 10000.0F);
			}

			// keep animating while the view is visible
			if (view.isShown()) {
				view.findViewById(R.id.progress).getBackground().setLevel(level);
				sendEmptyMessageDelayed(0, 100L);
			}
		}
	}
}
