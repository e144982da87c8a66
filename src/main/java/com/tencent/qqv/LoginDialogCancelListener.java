/*
 * Dialog button handler that only plays click feedback with no view and takes no other action on
 * the dialog or activity.
 */
package com.tencent.qqv;

import android.content.DialogInterface;
import android.view.View;

class LoginDialogCancelListener implements DialogInterface.OnClickListener {
	
	final LoginActivity activity;

	LoginDialogCancelListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UICore.performClickFeedback((View) null);
	}
}
