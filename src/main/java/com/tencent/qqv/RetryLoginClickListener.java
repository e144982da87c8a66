/*
 * Retry button for error type 13. It resets the core connection, then logs in again with the flag
 * set.
 */
package com.tencent.qqv;

import android.view.View;

class RetryLoginClickListener implements View.OnClickListener {
	
	final OffLineModeHandler parent;
	
	RetryLoginClickListener(OffLineModeHandler parent){
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		UICore.getQQ().resetConnection();
		parent.controller.loginWithFlag(true);
	}
}
