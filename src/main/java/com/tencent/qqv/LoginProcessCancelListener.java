/*
 * Cancel handler that plays feedback, asks the QQ core to cancel the login, then calls
 * showCancelPopProcessProgressDialog(false).
 */
package com.tencent.qqv;

import android.view.View;

class LoginProcessCancelListener implements View.OnClickListener {

	final LoginProcessActivity activity;

	LoginProcessCancelListener(LoginProcessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UICore.performClickFeedback(v);
		UICore.getQQ().cancelLogin();
		activity.showCancelPopProcessProgressDialog(false);
	}
}
