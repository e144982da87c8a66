/*
 * A Runnable that asks the input method manager of NewSign's context to show the soft keyboard for
 * the EditText it holds.
 */
package com.tencent.qqv.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Shows the soft keyboard for NewSign's text field. */
class ShowKeyboardRunnable implements Runnable {

	final NewSign dialog;
	final EditText inputText;

	ShowKeyboardRunnable(NewSign dialog, EditText inputText) {
		this.dialog = dialog;
		this.inputText = inputText;
	}

	/**
	 * Flag 0 asks for the keyboard with neither SHOW_IMPLICIT nor SHOW_FORCED.
	 */
	public void run() {
		((InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputText, 0);
	}
}
