/*
 * Negative button for error types 40 to 42. It only calls syncConnection on the controller.
 */
package com.tencent.qqv;

import android.view.View;

class OffLineRelogCloseClickListener implements View.OnClickListener {
	
	final OffLineModeHandler parent;
	
	OffLineRelogCloseClickListener(OffLineModeHandler parent){
		this.parent = parent;
	}

	public void onClick(View v) {
		parent.controller.syncConnection();
	}

}
