/*
 * Publishes the mood when the send button is clicked. It reloads configuration, gathers the
 * optional location and the filtered text, then picks one of three QZoneFeedData paths: photo
 * upload, mood with a location bundle, or plain mood. Usage counters are reported afterward.
 */
package com.tencent.qzone;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.tencent.log.UploadDataHandle;
import com.tencent.qqv.QqActivity;
import com.tencent.qqv.location.LocationEngine;
import com.tencent.qzone.command.QZonePrograssCMD;
import com.tencent.qzone.datamodel.QZoneFeedData;
import com.tencent.qzone.util.StringUtil;

class SubmitMoodClickListener implements View.OnClickListener {
    final QZonePublishMoodActivity activity;

    SubmitMoodClickListener(QZonePublishMoodActivity activity) {
    	this.activity = activity;
	}

	@Override
    public void onClick(View v) {
        // le stays null and afterIp stays empty unless the location hint is on and an engine
        // exists, so a photo upload without location gets neither.
        LocationEngine le = null;
        String afterIp = "";
        activity.loadConfiguration();
        if (activity.hintEnabled && activity.locationEngine != null) {
            le = activity.locationEngine;
            afterIp = activity.lbsData.getAddress();
        }
        String content = StringUtil.filterText(activity.contentEdit.getText().toString().trim());
        // Text longer than 140 characters after filtering sends nothing, yet the report calls
        // below still run.
        if (content.length() <= 140) {
            // The progress indicator starts before any of the three paths is chosen.
            new QZonePrograssCMD(activity.handler, true, activity.getString(R.string.qzone_sending_mood)).execute();
            if (activity.photoPath != null) {
                // A photo with empty text is sent with the repost string as its description.
                if (content.length() == 0)
                    content = activity.getResources().getText(R.string.qzone_repost_mood).toString();
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    QqActivity.showToast(activity, 0, activity.getString(R.string.qzone_upload_photo_need_mount_sdcard));
                    // Returning here also skips the usage reports at the end.
                    return;
                }
                QZoneFeedData.getInstance().uploadPhoto(activity.context, le, afterIp, 
                		activity.photoPath, content, activity.syncQQEnabled, activity.syncBlogEnabled, activity.getHandler());
            } else if (activity.hintEnabled) {
                String address = activity.lbsData.getAddress();
                // An empty address leaves QZoneFeedData's address as it was.
                if (address.length() > 0) {
                    QZoneFeedData.getInstance().setAddress(address);
                }
                // Cell and GPS readings go in as ints under short keys such as lac and cellid.
                Bundle bundle = new Bundle();
                bundle.putInt("lac", activity.locationEngine.getLac());
                bundle.putInt("cellid", activity.locationEngine.getCid());
                bundle.putInt("lat", activity.locationEngine.getLatitude());
                bundle.putInt("alt", activity.locationEngine.getAltitude());
                bundle.putInt("lon", activity.locationEngine.getLongitude());
                bundle.putInt("mcc", activity.locationEngine.getMcc());
                bundle.putInt("mnc", activity.locationEngine.getMnc());
                QZoneFeedData.getInstance().fillMoodBundle(bundle, 0, content, 
                		activity.syncQQEnabled, activity.syncBlogEnabled, activity.getHandler());
            } else {
                QZoneFeedData.getInstance().publishMood(0, content, 
                		activity.syncQQEnabled, activity.syncBlogEnabled, activity.getHandler());
            }
        }
        // Each enabled sync option adds its own report before the general mood report.
        if (activity.syncQQEnabled) {
            UploadDataHandle.report("mood_synchqq", false);
        }
        if (activity.syncBlogEnabled) {
            UploadDataHandle.report("mood_synchblog", false);
        }
        UploadDataHandle.report("mood", false);
    }
}
