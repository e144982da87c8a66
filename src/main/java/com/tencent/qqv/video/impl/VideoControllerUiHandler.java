/*
 * Turns the controller's posted event codes into UI actions. Most codes end the session and save a
 * text message taken from a string resource of the current activity. The controller posts 1 on
 * close, 3 when the channel is ready, 10 on reject, 14 to 17 for version, offline, cancel and
 * conflict, 18 on a network error or a retry, and 19 to 21 for the two timeouts and an unknown
 * close.
 */
package com.tencent.qqv.video.impl;

import android.os.Handler;
import android.os.Message;

import com.tencent.gqq2010.utils.QLog;
import com.tencent.qqv.UICore;

class VideoControllerUiHandler extends Handler {
	// ----- Declarations --------------------------------------------------------------------------
	final QVideoController controller;

	// ----- Lifecycle -----------------------------------------------------------------------------
	VideoControllerUiHandler(QVideoController controller) {
		// The no-argument Handler binds to the looper of the thread that builds it, so the
		// controller must be created on a looper thread.
		super();
		this.controller = controller;
	}

	// ----- Processing ----------------------------------------------------------------------------
	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		QLog.log("wdc", "ui message" + message.what);
		// A message without "fromuin" yields 0. Code 3 is posted with 0 and does not read it.
		long peerUin = message.getData().getLong("fromuin");
		switch (message.what) {
			case 1:
				// Fails with a NullPointerException if there is no current activity when the
				// message arrives.
				controller.endSession(peerUin, UICore.getInstance().getCurrentActivity().getString(2131296608));
				break;
			case 2:
				controller.endSession(peerUin, UICore.getInstance().getCurrentActivity().getString(2131296630));
				break;
			case 3:
				// Audio routing is set up only while a call screen is attached.
				if (controller.chatActivity != null)
					controller.chatActivity.setupAudioRouting();
				break;
			case 6:
				controller.endSession(peerUin, UICore.getInstance().getCurrentActivity().getString(2131296628));
				break;
			case 9:
				controller.endSession(peerUin, UICore.getInstance().getCurrentActivity().getString(2131296629));
				break;
			case 10:
				controller.endSession(peerUin, UICore.getInstance().getCurrentActivity().getString(2131296603));
				break;
			case 11:
				controller.endSession(peerUin, UICore.getInstance().getCurrentActivity().getString(2131296631));
				break;
			case 12:
				// Ends the session without saving any text message.
				controller.endSession(peerUin, null);
				break;
			case 13:
				controller.endSession(peerUin, UICore.getInstance().getCurrentActivity().getString(2131296632));
				break;
			case 14:
				controller.endSession(peerUin, UICore.getInstance().getCurrentActivity().getString(2131296604));
				break;
			case 15:
				controller.endSession(peerUin, UICore.getInstance().getCurrentActivity().getString(2131296605));
				break;
			case 16:
				controller.endSession(peerUin, UICore.getInstance().getCurrentActivity().getString(2131296606));
				break;
			case 17:
				controller.endSession(peerUin, UICore.getInstance().getCurrentActivity().getString(2131296607));
				break;
			case 18:
				controller.endSession(peerUin, UICore.getInstance().getCurrentActivity().getString(2131296608));
				break;
			case 19:
				controller.endSession(peerUin, UICore.getInstance().getCurrentActivity().getString(2131296638));
				break;
			case 20:
				controller.endSession(peerUin, UICore.getInstance().getCurrentActivity().getString(2131296639));
				break;
			case 21:
				controller.endSession(peerUin, UICore.getInstance().getCurrentActivity().getString(2131296640));
				break;
		}
	}
}
