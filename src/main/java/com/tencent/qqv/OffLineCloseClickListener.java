/*
 * Close button of the dialog OffLineModeHandler shows for error type 13. It only calls
 * syncConnection on the controller.
 */
package com.tencent.qqv;

import android.view.View;

class OffLineCloseClickListener implements View.OnClickListener {
	
	final OffLineModeHandler parent;
	
	OffLineCloseClickListener(OffLineModeHandler parent){
		this.parent = parent;
	}

	public void onClick(View v) {
		parent.controller.syncConnection();
	}

}
