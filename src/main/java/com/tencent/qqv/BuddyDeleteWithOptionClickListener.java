/*
 * Removes the buddy shown in the contact manager, where the check box in the given view picks
 * deleteBuddy when checked and removeBuddy when not. Both paths share one result check: zero shows
 * a success toast, clears the uin from the search data and the update cache, notifies the contact
 * list and closes the activity, while any other value shows a failure toast.
 */
package com.tencent.qqv;

import android.view.View;

import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.gqq2010.utils.SearchDBTools;
import com.tencent.qqv.widget.MyCheckBox;

/**
 * 删除好友对应的Listener
 */
class BuddyDeleteWithOptionClickListener implements View.OnClickListener {

	final ContactManagerActivity activity;
	/**
	 * Layout that holds the check box; it is read at click time, so the box's state when the
	 * button is pressed decides the path.
	 */
	final View view;

	BuddyDeleteWithOptionClickListener(ContactManagerActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	public void onClick(View v) {
		short result = 0;
		UICore.hideSoftInput(v);
		// 检查是否选择删除选项
		MyCheckBox checkBox = (MyCheckBox) view.findViewById(R.id.checkTextButton);
		boolean isChecked = checkBox.isChecked();

		// 删除联系人
		if (isChecked) {
			result = UICore.getQQ().deleteBuddy((BuddyRecord) activity.buddyRecord);
			if (UICore.getInstance().updateCache != null) {
				UICore.getInstance().updateCache.removeEntry(activity.buddyRecord.getUin());
			}

		}
		else {
			result = UICore.getQQ().removeBuddy((BuddyRecord)activity.buddyRecord);
		}
		if (result == 0) {
			QqActivity.showToast(activity, 0, activity.getString(R.string.removefriend_toast_successful));
			SearchDBTools.resetBuddy(activity.buddyRecord.getUin());
			if (UICore.getInstance().updateCache != null) {
				UICore.getInstance().updateCache.removeEntry(activity.buddyRecord.getUin());
			}
			activity.notifyContactListChanged();
			activity.finish();
		}
		else {
			QqActivity.showToast(activity, 1, activity.getString(R.string.removefriend_toast_failed));
		}

	}

}
