/*
 * Opens the chosen photo full-screen in ImageLooker, with extras marking the request as coming
 * from the QZone preview.
 */
package com.tencent.qzone;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.qqv.ImageLooker;

class PreviewImageClickListener implements View.OnClickListener {
	final QZonePublishMoodActivity activity;

    PreviewImageClickListener(QZonePublishMoodActivity activity) {
    	this.activity = activity;
	}

	@Override
    public void onClick(View v) {
        // The path is sent twice, as a file URI in the data and as a plain path extra; 608
        // identifies the result when it returns to the activity's onActivityResult.
        Uri uri = Uri.parse("file://" + activity.photoPath);
        Intent intent = new Intent(activity, ImageLooker.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(uri);
        intent.putExtra("path", activity.photoPath);
        intent.putExtra("fromQZone", true);
        intent.putExtra("fromPreview", true);
        activity.startActivityForResult(intent, 608);
    }
}
