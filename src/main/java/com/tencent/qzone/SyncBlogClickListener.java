/*
 * Toggles blog syncing: each click flips syncBlogEnabled, swaps the button image between its
 * synced and unsynced drawables, and saves the new state under sync preference key 2.
 */
package com.tencent.qzone;

import android.view.View;

class SyncBlogClickListener implements View.OnClickListener {
    final QZonePublishMoodActivity activity;

    SyncBlogClickListener(QZonePublishMoodActivity activity) {
    	this.activity = activity;
	}

	@Override
    public void onClick(View v) {
        if (activity.syncBlogEnabled) {
            activity.blogSyncIcon.setImageResource(R.drawable.bt_syncblog);
            activity.syncBlogEnabled = false;
            activity.setSyncPreference(2, false);
        } else {
            activity.blogSyncIcon.setImageResource(R.drawable.bt_synced_blog);
            activity.syncBlogEnabled = true;
            activity.setSyncPreference(2, true);
        }
    }
}
