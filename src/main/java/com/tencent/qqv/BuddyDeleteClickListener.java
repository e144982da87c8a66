/*
 * Handles the delete button in the contact manager: it hides the keyboard, asks the core to delete
 * the buddy held by the activity and branches on the returned code.
 */
package com.tencent.qqv;

import android.view.View;

import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.gqq2010.utils.SearchDBTools;

class BuddyDeleteClickListener implements View.OnClickListener {

	final ContactManagerActivity activity;

	BuddyDeleteClickListener(ContactManagerActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		UICore.hideSoftInput(v);
		// Only a zero result counts as success, and only then is the activity finished; on any
		// other value the user stays on the screen and sees the failure toast.
		if ((UICore.getQQ().deleteBuddy((BuddyRecord) activity.buddyRecord)) == 0) {
			QqActivity.showToast(activity, 0, activity.getString(R.string.delbutton_toast_successful));
			SearchDBTools.resetBuddy(activity.buddyRecord.getUin());
			if (UICore.getInstance().updateCache != null) {
				UICore.getInstance().updateCache.removeEntry(activity.buddyRecord.getUin());
			}
			activity.notifyContactListChanged();
			activity.finish();
		}
		else {
			QqActivity.showToast(activity, 1, activity.getString(R.string.delbutton_toast_failed));

		}
	}
}
