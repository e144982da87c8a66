/*
 * Dismiss handler that calls registerInstance directly, without the click feedback the other
 * handlers play.
 */
package com.tencent.qqv;

import android.view.View;

class LoginProcessDismissListener implements View.OnClickListener {
	
	final LoginProcessActivity activity;
	
	LoginProcessDismissListener(LoginProcessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.registerInstance();
	}
}
