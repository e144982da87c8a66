/*
 * Appends a question asking whether to log in again to the caller's message, then reacts to
 * whichever activity is on top. On the main, contact list, browser and QZone screens it shows the
 * controller's offline dialog. Settings and chat windows get the same dialog with the last flag
 * true, and settings is first sent message 36864. Anywhere else it restarts MainActivity with the
 * text as errorMsg.
 */
package com.tencent.qqv;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.tencent.qzone.QZoneActivity;

class ReLoginPromptRunnable implements Runnable {
	
	final StringBuffer message;
	final OffLineModeController controller;
	
	ReLoginPromptRunnable(OffLineModeController controller, StringBuffer message) {
		this.controller = controller;
		this.message = message;
	}
	
	@Override
	public void run() {
		// This appends to the shared buffer, so each run adds the question again.
		message.append(",是否重新登录？");
		Activity activity;
		boolean flag;
		boolean flag1;

		flag = false;
		flag1 = true;

		activity = (Activity) UICore.getInstance().getCurrentActivity();

		if ((activity instanceof ContactListActivity)
				|| (activity instanceof MainActivity)
				|| (activity instanceof QQBrowserActivity)
				|| (activity instanceof QZoneActivity)) {
			
			activity = (Activity) UICore.getInstance().getCurrentActivity();

			// flag marks that a dialog will be shown, and flag1 is passed on to showOfflineDialog.
			// flag1 is false only for these four screens.
			flag = true;
			flag1 = false;
		} else if (activity instanceof SettingManagerActivity) {
			
			Message logonError = SettingManagerActivity.registerInstance().obtainMessage(36864);
			SettingManagerActivity.registerInstance().sendMessage(logonError);
			
			activity = (Activity) UICore.getInstance().getCurrentActivity();

			flag = true;
			flag1 = true;
		} else if (activity instanceof ChatWindowsActivity) {
			
			activity = (Activity) UICore.getInstance().getCurrentActivity();

			flag = true;
			flag1 = true;
		} else {
			
			activity = (Activity) UICore.getInstance().getCurrentActivity();
			Intent intent = new Intent(activity, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("errorMsg", message.toString());
			activity.startActivity(intent);
		}
		if (flag) {
			controller.showOfflineDialog((Activity) UICore.getInstance().getCurrentActivity(),
					R.string.str_msg_error_logoff, message.toString(),
					flag1, "重新登录", "返回");
			// A pending task hears of the login error only when a dialog was shown.
			if (UICore.getInstance().hasPendingTask()) {
				UICore.getInstance().onLoginError(message.toString());
			}
		}
	}

}
