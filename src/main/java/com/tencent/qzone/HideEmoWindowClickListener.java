/*
 * Click handler tied to its owning mood-publishing activity; each click asks the activity's photo
 * dialog to open the gallery, passing false.
 */
package com.tencent.qzone;

import android.view.View;

class HideEmoWindowClickListener implements View.OnClickListener {
    final QZonePublishMoodActivity activity;

    HideEmoWindowClickListener(QZonePublishMoodActivity activity) {
    	this.activity = activity;
	}
    @Override
    public void onClick(View v) {
        activity.photoDialog.openGallery(false);
    }
}
