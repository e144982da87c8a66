/*
 * Toggles whether the mood carries a location, deciding by the activity's hintEnabled flag rather
 * than by any engine state.
 */
package com.tencent.qzone;

import android.view.View;

class LocationToggleClickListener implements View.OnClickListener {
    final QZonePublishMoodActivity activity;

    LocationToggleClickListener(QZonePublishMoodActivity activity) {
    	this.activity = activity;
	}

    @Override
    public void onClick(View v) {
        if (activity.hintEnabled) {
            // Turning off resets the icon to the nearby image and blanks the hint; no location
            // engine call is made on this path.
            activity.hintEnabled = false;
            activity.extraIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_near));
            activity.hintView.setHint("");
        } else {
            // While key 4 is false the confirm dialog is shown instead; once it is true this
            // repeats the steps of LocationEnableClickListener without asking.
            if (!activity.getSyncPreference(4)) {
                activity.showConfirmDialog();
            } else {
                activity.extraIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_loc_point_default));
                activity.hintEnabled = true;
                activity.hintView.setHint(R.string.location_hint);
                activity.locationEngine.start(5, true);
            }
        }
    }
}
