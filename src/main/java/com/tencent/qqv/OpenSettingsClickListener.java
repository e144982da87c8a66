/*
 * Gives click feedback and opens SettingManagerActivity from the main activity.
 */
package com.tencent.qqv;

import android.content.Intent;
import android.view.View;

class OpenSettingsClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	OpenSettingsClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UICore.performClickFeedback(v);
		
		Intent intent = new Intent(activity.getBaseContext(), SettingManagerActivity.class);

		// NO_USER_ACTION stops the activity being left from receiving its user-leave hint.
		// setFlags also replaces any earlier flags.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		activity.startActivity(intent);
	}

}
