/*
 * Dialog button handler that plays feedback with no view and then calls the login process
 * activity's registerInstance.
 */
package com.tencent.qqv;

import android.content.DialogInterface;
import android.view.View;

class LoginProcessDialogListener implements DialogInterface.OnClickListener {

	final LoginProcessActivity activity;

	LoginProcessDialogListener(LoginProcessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UICore.performClickFeedback((View) null);
		activity.registerInstance();
	}
}
