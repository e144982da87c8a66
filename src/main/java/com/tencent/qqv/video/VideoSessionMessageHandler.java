/*
 * Shows an incoming picture on the session screen's logo view for five seconds. Messages with code
 * 8 or 18 that carry a Drawable are shown, unless the controller suppresses the preview. All other
 * messages only get the base handler's processing.
 */
package com.tencent.qqv.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;

import com.tencent.gqq2010.core.im.QQ;
import com.tencent.qqv.QQMessageHandler;

class VideoSessionMessageHandler extends QQMessageHandler {
	// ----- Declarations --------------------------------------------------------------------------
	final ChatVideoSessionActivity activity;

	// ----- Lifecycle -----------------------------------------------------------------------------
	VideoSessionMessageHandler(ChatVideoSessionActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	// ----- Processing ----------------------------------------------------------------------------
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 8:
			case 18:
				if (msg.obj instanceof Drawable) {
					// Cancelling the pending hide before posting a new one restarts the timer. For
					// example, pictures at 0 s and 3 s keep the logo up until 8 s. When the
					// preview is suppressed, this still cancels any hide that was already
					// scheduled.
					activity.delayHandler.removeCallbacks(activity.dismissTask);
					if (!QQ.qVideoController.previewSuppressed) {
						activity.logoView.setImageDrawable((Drawable) msg.obj);
						activity.logoView.setVisibility(View.VISIBLE);
						activity.logoView.invalidate();
						activity.delayHandler.postDelayed(activity.dismissTask, 5000);
					}
				}
				break;
		}
	}
}
