/*
 * On focus, the password field has its text selected and the inputs refreshed. On focus loss, the
 * soft keyboard is hidden for that field's window. Click feedback plays on both changes.
 */
package com.tencent.qqv;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class LoginPasswordFocusListener implements View.OnFocusChangeListener {

	final LoginActivity activity;

	LoginPasswordFocusListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		UICore.performClickFeedback(v);
		if (hasFocus) {
			activity.passwordEdit.selectAll();
			activity.refreshInputs();
		} else {
			((InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(
							activity.passwordEdit.getWindowToken(), 0);
		}
	}

}
