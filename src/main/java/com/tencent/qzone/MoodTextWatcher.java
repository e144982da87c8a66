/*
 * Keeps the mood text at 140 characters or fewer and keeps the title showing how many characters
 * are left.
 */
package com.tencent.qzone;

import android.text.Editable;
import android.text.TextWatcher;

class MoodTextWatcher implements TextWatcher {
	final QZonePublishMoodActivity activity;

	MoodTextWatcher(QZonePublishMoodActivity activity) {
    	this.activity = activity;
	}
	
	@Override
    public void afterTextChanged(Editable s) {
        String str = activity.contentEdit.getText().toString();
        // setText fires this watcher again; that pass sees exactly 140 characters and stops, so
        // the cut does not loop.
        if (str.length() > 140) {
            activity.contentEdit.setText(str.substring(0, 140));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs before afterTextChanged, so pasting up to 150 characters briefly shows -10字 until
        // the cut fires it again and shows 0字.
        int toGo = activity.contentEdit.getText().length();
        activity.titleView.setText((140 - toGo) +"字");
        activity.titleView.postInvalidate();
        activity.registerInstance();
    }
}
