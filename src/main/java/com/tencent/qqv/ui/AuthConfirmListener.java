package com.tencent.qqv.ui;

import android.view.View;

import com.tencent.qqv.UICore;

/** Leaves RequestAuthorition without answering; a null view is the back key. */
class AuthConfirmListener implements View.OnClickListener {

	final RequestAuthorition activity;

	AuthConfirmListener(RequestAuthorition activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		UICore.hideSoftInput(v);
		if (activity.loadingCanceler != null) {
			activity.loadingCanceler.cancel();
		}
		activity.finish();
	}
}
