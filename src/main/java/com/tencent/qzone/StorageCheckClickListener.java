/*
 * Opens the camera through the activity's photo dialog only when external storage reports
 * MEDIA_MOUNTED; any other state, such as removed or shared, shows an error toast instead.
 */
package com.tencent.qzone;

import android.os.Environment;
import android.view.View;

import com.tencent.qqv.widget.QqToast;

class StorageCheckClickListener implements View.OnClickListener {
    final QZonePublishMoodActivity activity;

    StorageCheckClickListener(QZonePublishMoodActivity activity) {
    	this.activity = activity;
	}

    @Override
    public void onClick(View v) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            QqToast.makeText(activity.context, activity.getString(R.string.str_toast_para_err), 0).show();
        } else {
            activity.photoDialog.openCamera(false);
        }
    }
}
