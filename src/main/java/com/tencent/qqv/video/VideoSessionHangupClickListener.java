/*
 * Hangs up on a click: the call is closed first, which resets the controller state, and then the
 * call screen is ended without a saved text.
 */
package com.tencent.qqv.video;

import android.view.View;

import com.tencent.gqq2010.core.im.QQ;

class VideoSessionHangupClickListener implements View.OnClickListener {
	final ChatVideoSessionActivity activity;

	VideoSessionHangupClickListener(ChatVideoSessionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		QQ.qVideoController.closeCall(ChatVideoSessionActivity.peerUin);
		QQ.qVideoController.endSession(ChatVideoSessionActivity.peerUin, null);
	}
}
