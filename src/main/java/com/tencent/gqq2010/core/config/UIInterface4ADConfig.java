/*
 * UI-side operations the config code calls through: a Context, dialogs, messages, notifications,
 * saved settings, TimerTask scheduling, status text, progress hiding, view refresh and a
 * config-loaded callback.
 */
package com.tencent.gqq2010.core.config;

import android.content.Context;

import com.tencent.gqq2010.utils.coreui.ConfigDialog;

import java.util.TimerTask;

public interface UIInterface4ADConfig {	
	Context getContext();
	
	void showDialog(ConfigDialog dialog, boolean canceable);
	void showMessage(String msg);
	void showNotification(String statusString, int notifIcon, boolean ongoing);
	void saveSetting(String name, String value);
	
	void scheduleTask(TimerTask task, long delay, boolean isPeriod);
	void dismissDialog();
	void showError(String errMsg);
	void onConfigLoaded();
	void setStatusText(String text);
	void hideProgress();
	void refreshView();
}
