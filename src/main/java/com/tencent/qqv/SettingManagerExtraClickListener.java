/*
 * Gives click feedback and opens SettingManagerActivity with the isSysKey extra set to true.
 */
package com.tencent.qqv;

import android.content.Intent;
import android.view.View;

class SettingManagerExtraClickListener implements View.OnClickListener {

	final MainActivity activity;
	
	SettingManagerExtraClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		UICore.performClickFeedback(v);
		Intent intent = new Intent(activity.getBaseContext(), SettingManagerActivity.class);

		// setFlags replaces earlier flags, and NO_USER_ACTION suppresses the leaving activity's
		// user-leave hint.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra(SettingManagerActivity.isSysKey, true);
		activity.startActivity(intent);
	}

}
