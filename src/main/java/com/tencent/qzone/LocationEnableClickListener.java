/*
 * Turns location on: saves true under sync preference key 4, closes the dialog, switches the extra
 * icon to the location marker, shows the location hint and starts the location engine.
 */
package com.tencent.qzone;

import android.view.View;

class LocationEnableClickListener implements View.OnClickListener {
    final QZonePublishMoodActivity activity;

    LocationEnableClickListener(QZonePublishMoodActivity activity) {
    	this.activity = activity;
	}

    @Override
    public void onClick(View v) {
        activity.setSyncPreference(4, true);
        activity.dismissDialog();
        activity.extraIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_loc_point_default));
        activity.hintEnabled = true;
        activity.hintView.setHint(R.string.location_hint);
        activity.locationEngine.start(5, true);
    }
}
