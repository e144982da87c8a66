/*
 * Hides the keyboard and asks the contact list activity to restart the login when the control is
 * clicked.
 */
package com.tencent.qqv;

import android.view.View;

class ContactRefreshClickListener implements View.OnClickListener {

	final ContactListActivity activity;

	ContactRefreshClickListener(ContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UICore.hideSoftInput(v);
		activity.restartLogin();
	}
}
