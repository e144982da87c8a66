/*
 * Single button of the error 80/162 dialog when bSecure is not set. It only calls syncConnection
 * on the controller.
 */
package com.tencent.qqv;

import android.view.View;

class OffLineLoginCloseClickListener implements View.OnClickListener {
	
	final OffLineModeHandler parent;
	
	OffLineLoginCloseClickListener(OffLineModeHandler parent){
		this.parent = parent;
	}

	public void onClick(View v) {
		parent.controller.syncConnection();
	}

}
