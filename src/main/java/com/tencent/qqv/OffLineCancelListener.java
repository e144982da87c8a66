/*
 * When the offline dialog is cancelled, this clears the controller's logging-in flag and drops its
 * reference to the dialog.
 */
package com.tencent.qqv;

import android.content.DialogInterface;

class OffLineCancelListener implements DialogInterface.OnCancelListener {
	
	final OffLineModeController controller;

	OffLineCancelListener(OffLineModeController controller) {
		this.controller = controller;
	}

	public void onCancel(DialogInterface dialog) {
		controller.loggingIn = false;
		controller.offlineDialog = null;
	}

}
