/*
 * Button of the default error dialog. It reinstalls the controller's handler in UICore when one
 * exists, then closes the wait dialog.
 */
package com.tencent.qqv;

import android.view.View;

class OffLineRetryClickListener implements View.OnClickListener {
	
	final OffLineModeHandler parent;
	
	OffLineRetryClickListener(OffLineModeHandler parent){
		this.parent = parent;
	}

	public void onClick(View v) {
    	if (parent.controller.handler != null) {
    		UICore.setMessageHandler(parent.controller.handler);
    	}
    	parent.controller.dismissWaitDialog();
	}

}
