/*
 * Ends the call with a text notice when the chat screen marks video as active but the controller
 * does not. Exceptions are swallowed.
 */
package com.tencent.qqv.video;

import com.tencent.gqq2010.core.im.QQ;
import com.tencent.qqv.ChatWindowsActivity;

class VideoSessionPromptRunnable implements Runnable {
	final ChatVideoSessionActivity activity;

	VideoSessionPromptRunnable(ChatVideoSessionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			if (ChatWindowsActivity.videoActive && !QQ.qVideoController.videoActive) {
				QQ.qVideoController.closeCall(ChatVideoSessionActivity.peerUin);
				QQ.qVideoController.endSession(ChatVideoSessionActivity.peerUin, activity.getString(2131296632));
			}
		}
		catch (Exception ignored) {}
	}
}
