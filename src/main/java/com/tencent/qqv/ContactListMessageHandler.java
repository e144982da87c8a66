/*
 * Dispatches contact list messages on their what code. Each handled code calls a refresh or cache
 * method on the activity or on another class, and any other code is ignored.
 */
package com.tencent.qqv;

import android.os.Handler;
import android.os.Message;

import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.qqv.ui.AddFriend;

class ContactListMessageHandler extends Handler {

	final ContactListActivity activity;

	ContactListMessageHandler(ContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		// 用来刷新好友列表的状态
		case 8: {
			activity.scheduleRefresh();
			// Code 8 always schedules a refresh but redraws right away only when tab 0 is showing;
			// code 18 redraws whichever tab is current.
			if (activity.currentTab == 0) {
				activity.refreshTab(activity.currentTab);
			}
			break;
		}

		case 18: {
			activity.scheduleRefresh();
			activity.refreshTab(activity.currentTab);
			break;
		}

		case 7: {
			if (msg.obj != null) {
				// A non-null obj is stored as pendingBuddy and handed to the friend adapter before
				// both lists are rebuilt; a null obj only rebuilds them.
				activity.pendingBuddy = (BuddyRecord) msg.obj;
				activity.friendAdapter.setPendingRecord(activity.pendingBuddy);
			}
			activity.refreshExpandableList();
			activity.refreshFriendList();

			break;
		}

		case 20: {
			AddFriend.handleSearchResult(activity, msg);
			break;
		}

		case 22: {
			ResProvider.removeFaceCache(msg.arg1, false);
			activity.notifyCurrentAdapter();
			break;
		}
		case 61: {
			long groupCode = Long.valueOf(msg.getData().getLong("groupcode"));
			UICore.getInstance().updateCache.removeEntry(groupCode);
			break;
		}
		case 4: {
			UICore.getInstance().handleMessage(msg);
			break;
		}
		default:
			break;
		}

	}
}
