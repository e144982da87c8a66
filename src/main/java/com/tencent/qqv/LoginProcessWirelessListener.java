/*
 * Plays click feedback, calls registerInstance, then opens the system wireless settings screen
 * through its action string.
 */
package com.tencent.qqv;

import android.content.Intent;
import android.view.View;

class LoginProcessWirelessListener implements View.OnClickListener {
	
	final LoginProcessActivity activity;
	
	LoginProcessWirelessListener(LoginProcessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UICore.performClickFeedback(v);
		activity.registerInstance();
        activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
	}
	
}
