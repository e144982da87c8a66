/*
 * A click on a row that is not yet selected only selects it, and a click on the row already
 * selected opens a chat with the record stored in its tag. On tab 1 the tag is compared with
 * selectedFriend, and on tab 2 with selectedGroup.
 */
package com.tencent.qqv;

import android.view.View;

import com.tencent.gqq2010.core.im.CommonBuddyRecord;

class ContactRowClickListener implements View.OnClickListener {

	final ContactListActivity activity;

	ContactRowClickListener(ContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			UICore.hideSoftInput(v);

			boolean isSelected = true;

			CommonBuddyRecord buddyRecord = null;
			Object tag = null;

			tag = v.getTag();

			if (activity.currentTab == 1) {
				if (activity.selectedFriend != tag) {
					isSelected = false;
				}
			}
			else if (activity.currentTab == 2) {
				if (activity.selectedGroup != tag) {
					isSelected = false;
				}
			}
			else if(activity.currentTab == 0){
				// On tab 0 the row is selected first and isSelected stays true, so a single click
				// opens the chat.
				activity.setSelectedView(v);
			}

			// 已选中时进入该好友的聊天页面
			if (isSelected) {
				if(v.getId() < activity.friendAdapter.getItemTotal() - 1){
				buddyRecord = (CommonBuddyRecord) tag;
				activity.openChat(buddyRecord);
				}
			} else {
				activity.setSelectedView(v);
			}
		}
	}
}
