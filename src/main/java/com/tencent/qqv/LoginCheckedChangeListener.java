/*
 * Whenever a login checkbox is toggled, it requests focus for that checkbox, taking focus away
 * from the text fields.
 */
package com.tencent.qqv;

import android.widget.CompoundButton;

class LoginCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	final LoginActivity activity;

	LoginCheckedChangeListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		buttonView.requestFocus();
	}

}
