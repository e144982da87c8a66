package com.tencent.qqv;

import android.view.View;

import com.tencent.qqv.ui.ChatHeader;

class ContactManagerSaveClickListener implements View.OnClickListener {

	final ContactManagerActivity activity;

	ContactManagerSaveClickListener(ContactManagerActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		UICore.hideSoftInput(v);
		// The answer to "delete this chat record?": the history of uin goes, and an open chat
		// with uin is read again.
		UICore.getQQ().clearHistory(activity.uin);
		ChatHeader.refresh(activity.uin);
	}
}
