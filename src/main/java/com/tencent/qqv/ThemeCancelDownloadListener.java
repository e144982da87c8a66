/*
 * Cancel handler that interrupts the skin download thread if it is still running. It also drops
 * queued message 1 from loadHandler, so a pending address result cannot start a download.
 */
package com.tencent.qqv;

import android.view.View;

class ThemeCancelDownloadListener implements View.OnClickListener {
    final ThemeSettingActivity activity;

    ThemeCancelDownloadListener(ThemeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(this.activity.downloadThread != null && this.activity.downloadThread.isAlive()) {
            this.activity.downloadThread.interrupt();
        }

        this.activity.loadHandler.removeMessages(1);
    }
}
