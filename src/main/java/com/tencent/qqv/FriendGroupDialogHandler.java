/*
 * When a message arrives while the sync dialog is still showing, it dismisses the dialog and shows
 * a failure toast. If the dialog is null or already closed, the message is ignored.
 */
package com.tencent.qqv;

import android.os.Handler;
import android.os.Message;

class FriendGroupDialogHandler extends Handler {

	final FriendGroupManagerListActivity activity;

	FriendGroupDialogHandler(FriendGroupManagerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.syncDialog != null && activity.syncDialog.isShowing()) {
			activity.syncDialog.dismiss();
			QqActivity.showToast(activity, 1, "分组设置失败！");
		}
	}
}
