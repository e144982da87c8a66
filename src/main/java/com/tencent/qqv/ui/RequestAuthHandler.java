package com.tencent.qqv.ui;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqv.MainActivity;

/**
 * RequestAuthorition's handler while it is in front: core messages go on to MainActivity's
 * handler; the answer to the add-back request (20) is shown and the screen closes.
 */
class RequestAuthHandler extends Handler {

	final RequestAuthorition activity;

	RequestAuthHandler(RequestAuthorition activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		MainActivity.getMessageHandler().handleMessage(msg);
		if (msg.what == 20) {
			AddFriend.handleSearchResult(activity, msg);
			if (activity.loadingCanceler != null) {
				activity.loadingCanceler.cancel();
			}
			activity.finish();
		}
	}
}
