/*
 * Confirm button of an offline alert. It re-applies the singleton controller's current status,
 * then dismisses the controller's alert dialog and clears the field.
 */
package com.tencent.qqv;

import android.app.Activity;
import android.view.View;

class OffLineDialogConfirmClickListener implements View.OnClickListener {
	
	final OffLineModeController controller;
	final Activity activity;
	/**
	 * Picks which status call is used: true uses changeStatusTo, false uses
	 * changeStatusWithContext with the stored activity.
	 */
	final boolean useCurrentContext;
	
	OffLineDialogConfirmClickListener(OffLineModeController controller,
											boolean useCurrentContext,
											Activity activity){		
		this.controller = controller;
		this.useCurrentContext = useCurrentContext;
		this.activity = activity;
	}

	public void onClick(View v) {				
		if(useCurrentContext)
			controller.changeStatusTo(
					OffLineModeController.getInstance().getStatus(),true,null);
		else
			controller.changeStatusWithContext(activity,
					OffLineModeController.getInstance().getStatus(),true,null);
		// The controller's alertDialog must still be set when the button is clicked.
		controller.alertDialog.dismiss();
		controller.alertDialog = null;
	}
}
