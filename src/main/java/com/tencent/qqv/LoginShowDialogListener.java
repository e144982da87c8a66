/*
 * Click handler that plays feedback and shows managed dialog 0, which LoginCancelListener removes
 * again when cancelled.
 */
package com.tencent.qqv;

import android.view.View;

class LoginShowDialogListener implements View.OnClickListener {
	
	final LoginActivity activity;
	
	LoginShowDialogListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		UICore.performClickFeedback(v);
		activity.showDialog(0);
	}

}
