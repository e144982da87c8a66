/*
 * On click, stores false under sync preference key 4 on the activity, then dismisses the
 * activity's dialog; nothing else changes.
 */
package com.tencent.qzone;

import android.view.View;

class LocationDisableClickListener implements View.OnClickListener {
	final QZonePublishMoodActivity activity;

    LocationDisableClickListener(QZonePublishMoodActivity activity) {
    	this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
        activity.setSyncPreference(4, false);
        activity.dismissDialog();
    }
}
