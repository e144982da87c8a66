/*
 * Gives click feedback, saves user data through the QQ core, then shows the settings style dialog
 * over the main activity.
 */
package com.tencent.qqv;

import android.content.Context;
import android.view.View;

class SettingManagerLaunchClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	SettingManagerLaunchClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UICore.performClickFeedback(v);
		UICore.getQQ().saveUserData();
		SettingManagerActivity.showStyleDialog((Context) activity);
	}

}
