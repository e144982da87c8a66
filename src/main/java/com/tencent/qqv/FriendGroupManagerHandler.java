/*
 * Handles results from the group manager. Code 50 reloads the groups and refreshes the adapter
 * only when arg1 is 12, 16, 27 or 29, and code 51 only marks the dialog for closing. Every other
 * code is copied and forwarded to resultHandler.
 */
package com.tencent.qqv;

import android.os.Handler;
import android.os.Message;

class FriendGroupManagerHandler extends Handler {

	final FriendGroupManagerListActivity activity;

	FriendGroupManagerHandler(FriendGroupManagerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		boolean isDialogDismiss = false;
		switch (msg.what) {

		case 50: {
			switch (msg.arg1) {
				case 12:
				case 16:
				case 27:
				case 29: {
					activity.loadGroups();
					activity.adapter.notifyDataSetChanged();
					isDialogDismiss = true;
					break;
				}

				default: {
					break;
				}
			}
			break;
		}

		case 51: {
			isDialogDismiss = true;
			break;
		}
		// 其他消息转发给resultHandler处理
		default: {
			if (activity.resultHandler != null) {
				// The copy carries what, both args, obj and the data bundle, so resultHandler
				// receives the same content as the original message.
				Message outMsg = activity.resultHandler.obtainMessage(msg.what, msg.arg1, msg.arg2);
				outMsg.obj = msg.obj;
				outMsg.setData(msg.getData());
				activity.resultHandler.sendMessage(outMsg);
			}
		}
		}

		if (isDialogDismiss && activity.syncDialog != null) {
			// syncDialog is null in moving mode, which never shows it.
			activity.syncDialog.dismiss();
		}
	}
}
