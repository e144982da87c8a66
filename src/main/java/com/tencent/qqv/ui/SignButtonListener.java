/*
 * A click listener that hides the keyboard, passes the field's text to setSignature through
 * UICore, and dismisses NewSign.
 */
package com.tencent.qqv.ui;

import android.view.View;
import android.widget.EditText;

import com.tencent.qqv.UICore;

/** NewSign's confirm: the typed text becomes the user's signature. */
class SignButtonListener implements View.OnClickListener {

	final NewSign dialog;
	final EditText inputText;

	SignButtonListener(NewSign dialog, EditText inputText) {
		this.dialog = dialog;
		this.inputText = inputText;
	}

	public void onClick(View v) {
		UICore.hideSoftInput(inputText);
		// The text goes as typed, empty included; nothing here trims it or checks its length.
		UICore.getQQ().setSignature(inputText.getText().toString());
		dialog.dismiss();
	}
}
