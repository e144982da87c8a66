/*
 * A click listener that gives UICore's click feedback and then finishes the RequestDone activity
 * it holds.
 */
package com.tencent.qqv.ui;

import android.view.View;

import com.tencent.qqv.UICore;

/** Closes RequestDone. */
class RequestDoneCloseListener implements View.OnClickListener {

	final RequestDone activity;

	RequestDoneCloseListener(RequestDone activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		UICore.performClickFeedback(v);
		activity.finish();
	}
}
