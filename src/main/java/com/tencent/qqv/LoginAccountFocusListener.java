/*
 * Reacts to focus changes on the login account field. On focus it selects the text, refreshes the
 * inputs and removes the hint. On losing focus with empty text it restores the first-account hint
 * string.
 */
package com.tencent.qqv;

import android.view.View;

class LoginAccountFocusListener implements View.OnFocusChangeListener {

	final LoginActivity activity;

	LoginAccountFocusListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Click feedback is played on both focus gain and focus loss.
		UICore.performClickFeedback(v);
		if (hasFocus) {
			activity.accountEdit.selectAll();
			activity.refreshInputs();
			activity.accountEdit.setHint(null);
			return;
		}
		if ((activity.accountEdit.getText().toString() == null)
				|| (activity.accountEdit.getText().toString().length() == 0)) {
			activity.accountEdit.setHint(R.string.first_account_info);
		}
	}
}
