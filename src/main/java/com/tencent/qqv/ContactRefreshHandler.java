/*
 * Calls the contact list activity's refreshAll for every message, whatever its what, arg and obj
 * fields hold.
 */
package com.tencent.qqv;

import android.os.Handler;
import android.os.Message;

class ContactRefreshHandler extends Handler {

	final ContactListActivity activity;

	ContactRefreshHandler(ContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.refreshAll();
	}

}
