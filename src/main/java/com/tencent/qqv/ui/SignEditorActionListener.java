package com.tencent.qqv.ui;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's action key in NewSign confirms like its button. */
class SignEditorActionListener implements TextView.OnEditorActionListener {

	final NewSign dialog;

	SignEditorActionListener(NewSign dialog) {
		this.dialog = dialog;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return dialog.findViewById(2131558431).performClick();
	}
}
