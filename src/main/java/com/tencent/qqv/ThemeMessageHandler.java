/*
 * Handler that reloads the theme configuration when a message carries the progress dialog's
 * success code, and shows a download failure for any other code.
 */
package com.tencent.qqv;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqv.widget.QqProgressDialog;

class ThemeMessageHandler extends Handler {
    final ThemeSettingActivity activity;

    ThemeMessageHandler(ThemeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if(message.what == QqProgressDialog.MSG_SUCCESS) {
            this.activity.loadConfiguration();
        } else {
            this.activity.showDownloadFailed();
        }

    }
}
