package com.tencent.qqv;

import android.view.View;

class ContactManagerSaveClickListener implements View.OnClickListener {

	final ContactManagerActivity activity;

	ContactManagerSaveClickListener(ContactManagerActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		UICore.hideSoftInput(v);
		// Saves the buddy info first, then the friend group chosen in contentView.
		UICore.getQQ().saveBuddyInfo(activity.uin);
		activity.saveFriendGroup(activity.contentView);
	}
}
