/*
 * Dismisses the controller's alert dialog and clears the field. alertDialog must be non-null when
 * the button is clicked.
 */
package com.tencent.qqv;

import android.view.View;

class OffLinePopupDismissClickListener implements View.OnClickListener {
	
	final OffLineModeController controller;
	
	OffLinePopupDismissClickListener(OffLineModeController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.alertDialog.dismiss();
		controller.alertDialog = null;
	}

}
