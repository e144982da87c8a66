package com.tencent.qqv.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Animates ChatTalkSelect's highlight: each message 0 moves it one step toward mScrollDistance,
 * landing exactly on it, and asks for the next step until it is there.
 */
class TalkSelectHandler extends Handler {

	final ChatTalkSelect view;

	TalkSelectHandler(ChatTalkSelect view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 0 || view.mStepSize == 0) {
			return;
		}
		int left = view.mScrollDistance - view.mOffsetX;
		if (Math.abs(left) <= Math.abs(view.mStepSize) || (left > 0) != (view.mStepSize > 0)) {
			view.mOffsetX = view.mScrollDistance;
		} else {
			view.mOffsetX += view.mStepSize;
			sendEmptyMessageDelayed(0, 20);
		}
		view.invalidate();
	}
}
