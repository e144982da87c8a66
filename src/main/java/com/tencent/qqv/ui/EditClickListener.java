/*
 * Click handler that hides the soft keyboard, cancels any pending load on ShowUserInfo, then
 * finishes that screen.
 */
package com.tencent.qqv.ui;

import android.view.View;

import com.tencent.qqv.UICore;

/** Closes ShowUserInfo; a null view is the back key. */
class EditClickListener implements View.OnClickListener {

	final ShowUserInfo showUserInfo;

	EditClickListener(ShowUserInfo showUserInfo) {
		this.showUserInfo = showUserInfo;
	}

	public void onClick(View v) {
		UICore.hideSoftInput(v);
		// With no canceler set, cancelling is skipped and the screen still finishes.
		if (showUserInfo.loadingCanceler != null) {
			showUserInfo.loadingCanceler.cancel();
		}
		showUserInfo.finish();
	}
}
