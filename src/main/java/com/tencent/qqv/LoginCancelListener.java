/*
 * When the dialog is cancelled, removes managed dialog id 0, so the next showDialog(0) creates it
 * again.
 */
package com.tencent.qqv;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnCancelListener {

	final LoginActivity activity;

	LoginCancelListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		activity.removeDialog(0);
	}

}
