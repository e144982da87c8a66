/*
 * A click listener that offers the selected buddy, as plain text, to the apps the system share
 * chooser lists.
 */
package com.tencent.qqv.ui;

import android.content.Intent;
import android.view.View;

import com.tencent.qqv.UICore;

/** Shares the friend just added ("nick(uin)") through the system's share chooser. */
class RequestDoneShareListener implements View.OnClickListener {

	final RequestDone activity;

	RequestDoneShareListener(RequestDone activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		UICore.performClickFeedback(v);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The buddy comes from the static Buddylist.selectedBuddy at click time, so it must be set
		// by then.
		intent.putExtra(Intent.EXTRA_TEXT, Buddylist.selectedBuddy.getNickName() + "(" + Buddylist.selectedBuddy.getUin() + ")");
		activity.startActivity(Intent.createChooser(intent, null));
	}
}
