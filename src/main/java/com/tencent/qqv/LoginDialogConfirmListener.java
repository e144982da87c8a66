/*
 * Confirm button of a login dialog: it plays click feedback, dismisses the activity's progress
 * dialog and asks the QQ core to cancel the running login.
 */
package com.tencent.qqv;

import android.content.DialogInterface;
import android.view.View;

class LoginDialogConfirmListener implements DialogInterface.OnClickListener {

	final LoginActivity activity;
	
	LoginDialogConfirmListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		 
		UICore.performClickFeedback((View) null);
		activity.progressDialog.dismiss();
		UICore.getQQ().cancelLogin();
	    
	}
	
}
