/*
 * Login button handler that plays click feedback and submits the login form through the activity.
 */
package com.tencent.qqv;

import android.view.View;

class LoginButtonClickListener implements View.OnClickListener {

	final LoginActivity activity;

	LoginButtonClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UICore.performClickFeedback(v);
		activity.submitLogin();
	}

}
