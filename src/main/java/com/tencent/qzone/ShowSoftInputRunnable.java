/*
 * Wraps a showSoftInput call for the mood text field in a Runnable, so it can be posted and run
 * later, with no flags.
 */
package com.tencent.qzone;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowSoftInputRunnable  implements Runnable{

	final QZonePublishMoodActivity activity;

    ShowSoftInputRunnable(QZonePublishMoodActivity activity) {
    	this.activity = activity;
	}
	
	@Override
    public void run() {
        ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).
        showSoftInput(activity.contentEdit, 0);
    }
}
