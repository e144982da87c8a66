/*
 * On each tick it toggles the activity's showOnlineOnly flag and calls applyPendingScroll when a
 * last message exists. It posts itself again after 500 ms until the unread list is empty, then
 * calls resetOnlineFilter.
 */
package com.tencent.qqv;

import android.os.Handler;
import android.os.Message;

class ContactListBlinkHandler extends Handler {

	final ContactListActivity activity;

	ContactListBlinkHandler(ContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		activity.showOnlineOnly = !activity.showOnlineOnly;

		if (UICore.getQQ().getLastMessage() != null) {
			activity.applyPendingScroll();
		}

		if (UICore.getQQ().getUnreadList().size() <= 0) {
			activity.resetOnlineFilter();
		} else {
			activity.delayedHandler.removeMessages(0);
			sendEmptyMessageDelayed(0, 500);
		}
	}

}
