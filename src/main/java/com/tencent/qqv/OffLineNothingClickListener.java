/*
 * Button for error types 40 to 42. It syncs the connection through the controller, then starts
 * NothingActivity from the controller's context.
 */
package com.tencent.qqv;

import android.content.Intent;
import android.view.View;

class OffLineNothingClickListener implements View.OnClickListener {
	
	final OffLineModeHandler parent;
	
	OffLineNothingClickListener(OffLineModeHandler parent){
		this.parent = parent;
	}

	@Override
	public void onClick(View view) {
		parent.controller.syncConnection();
		
		Intent intent = new Intent(parent.controller.context,NothingActivity.class);
		parent.controller.context.startActivity(intent);
	}

}
