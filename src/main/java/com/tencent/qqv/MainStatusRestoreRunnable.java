/*
 * Sets up the main screen's online status. It selects tab index 1 and saves login info. A pending
 * restore bundle comes first: its status is reapplied 150 ms later through MainStatusPostRunnable.
 * Otherwise the offline flag comes from the intent extras, or from the selfOnlineStatus
 * preferences when there are none. An offline start then either schedules an OffLineReconnectTask
 * or shows the exit hint.
 */
package com.tencent.qqv;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TabHost;

import com.tencent.gqq2010.utils.QLog;

class MainStatusRestoreRunnable implements Runnable {

	final MainActivity activity;

	final TabHost tabHost;

	MainStatusRestoreRunnable(MainActivity activity, TabHost tabHost) {
		this.activity = activity;
		this.tabHost = tabHost;
	}

	@Override
	public void run() {

		tabHost.setCurrentTab(1);

		OffLineModeController.getInstance().saveLoginInfo();

		if (RestoreManager.getInstance().getRestoreBundle() != null) {
			int status = RestoreManager.getInstance().getRestoreBundle()
					.getInt("ONLINESTATUS");

			QLog.log("restore", "Change status 1 : " + status);
			// A stored status of 20 means no re-post, and the bundle is then left unreset here.
			if (status != 20) {
				MainActivity.messageHandler.postDelayed(
						new MainStatusPostRunnable(this), 150L);
			}
		} else {
			Bundle bundle = activity.getIntent().getExtras();
			boolean isOffline = false;
			if (bundle == null) {
				
				  SharedPreferences schedule =
				  activity.getSharedPreferences("selfOnlineStatus", 0);
				  
				  // Without extras, any stored onlineStatus other than 20 (the default) counts as
				  // offline.
				  int status = schedule.getInt("onlineStatus", 20);
				  
				  if (status != 20) {
					  isOffline = true; 
					}
				 
				QLog.log("restore", "Change status 2 : " + isOffline);
			} else {
				isOffline = bundle.getBoolean("offline", false);
				QLog.log("restore", "Change status 3 : " + isOffline);
			}
			
			if (isOffline) {
				// Reconnection runs when there are no extras or when autologin is set.
				if ((bundle == null)
						|| bundle.getBoolean("autologin", false)) {
					short reconnectStatus = 10;
					// Without extras the stored onlineStatus is reused; with extras, hidstatus
					// (default true) picks 40 and false picks 10.
					if (bundle == null) {
						
						  SharedPreferences schedule =
						  activity.getSharedPreferences("selfOnlineStatus", 0);
						  
						  reconnectStatus = (short) schedule.getInt("onlineStatus",
						  10);
						 
					} else {
						boolean hideStatus = bundle.getBoolean("hidstatus",
								true);
						if (hideStatus) {
							reconnectStatus = 40;
						} else {
							reconnectStatus = 10;
						}
					}

					MainActivity.messageHandler.postDelayed(new OffLineReconnectTask(
							this, reconnectStatus), 150L);
				} else {

					// Without autologin, the exit hint is shown only while the QQ core status is
					// 20.
					if (UICore.getQQ().getStatus() == 20) {
						QqActivity.showToast(activity, 0,
								activity.getString(R.string.exit_hint));
					}
				}
			}
		}
	}
};
