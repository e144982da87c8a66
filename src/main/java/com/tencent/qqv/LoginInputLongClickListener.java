/*
 * Long-click listener for login inputs that returns true, consuming the long click so the view's
 * default long-press action does not run.
 */
package com.tencent.qqv;

import android.view.View;

class LoginInputLongClickListener implements View.OnLongClickListener {

	final LoginActivity activity;

	LoginInputLongClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
