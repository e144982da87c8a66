/*
 * Toggles QQ syncing the same way, flipping syncQQEnabled, its icon and sync preference key 1.
 */
package com.tencent.qzone;

import android.view.View;

import com.tencent.qqv.QqActivity;

class SyncQqClickListener implements View.OnClickListener {
	final QZonePublishMoodActivity activity;

    SyncQqClickListener(QZonePublishMoodActivity activity) {
    	this.activity = activity;
	}

	@Override
    public void onClick(View v) {
        if (activity.syncQQEnabled) {
            activity.qqSyncIcon.setImageResource(R.drawable.bt_syncqq);
            activity.syncQQEnabled = false;
            activity.setSyncPreference(1, false);
        } else {
            activity.qqSyncIcon.setImageResource(R.drawable.bt_synced_qq);
            activity.syncQQEnabled = true;
            activity.setSyncPreference(1, true);
            // Key 3 acts as a seen flag: the tip toast appears on the first enable only, then key
            // 3 is set so later enables stay silent.
            if (!activity.getSyncPreference(3)) {
                QqActivity.showToast(activity, 0, activity.getString(R.string.qzone_sync_qq_tip));
                activity.setSyncPreference(3, true);
            }
        }
    }
}
