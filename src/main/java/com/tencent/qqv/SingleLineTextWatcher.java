/*
 * Keeps the contact manager's rename field on one line by replacing each newline in its text with
 * a space.
 */
package com.tencent.qqv;

import android.text.Editable;
import android.text.TextWatcher;

class SingleLineTextWatcher implements TextWatcher {

	final ContactManagerActivity activity;

	SingleLineTextWatcher(ContactManagerActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String ns = s.toString();
		if (ns.indexOf('\n') >= 0) {
			int selectionC = activity.renameEditText.getSelectionEnd();
			String trimString = ns.replace('\n', ' ');
			// setText calls this watcher again, but the new text has no newline, so that pass
			// stops; replace keeps the length, so the old caret offset is still valid.
			activity.renameEditText.setText(trimString);
			activity.renameEditText.setSelection(selectionC);
		}
	}
}
