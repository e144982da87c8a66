package com.tencent.qqv.ui;

import android.os.Handler;
import android.os.Message;

import com.tencent.gqq2010.core.im.QQ;
import com.tencent.qqv.MainActivity;

/**
 * ShowUserInfo's handler while it is in front: core messages go on to MainActivity's handler; a
 * buddy-info update (11) shows the fetched profile and ends the loading toast.
 */
class InfoUpdateHandler extends Handler {

	final ShowUserInfo showUserInfo;

	InfoUpdateHandler(ShowUserInfo showUserInfo) {
		this.showUserInfo = showUserInfo;
	}

	@Override
	public void handleMessage(Message msg) {
		MainActivity.getMessageHandler().handleMessage(msg);
		if (msg.what == 11) {
			showUserInfo.buddyInfo = null;
			showUserInfo.fillBuddyInfo(QQ.findBuddy(showUserInfo.buddyUin));
			if (showUserInfo.loadingCanceler != null) {
				showUserInfo.loadingCanceler.cancel();
			}
		}
	}
}
