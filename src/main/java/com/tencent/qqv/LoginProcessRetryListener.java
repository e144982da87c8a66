/*
 * Retry button handler that plays click feedback, then calls registerInstance on the login process
 * activity.
 */
package com.tencent.qqv;

import android.view.View;

class LoginProcessRetryListener implements View.OnClickListener {

	final LoginProcessActivity activity;

	LoginProcessRetryListener(LoginProcessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UICore.performClickFeedback(v);
		activity.registerInstance();
	}

}
