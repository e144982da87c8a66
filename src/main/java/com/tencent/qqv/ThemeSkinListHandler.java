/*
 * Handler for the theme screen's skin list and download start. Message 0 fetches the list when
 * none is loaded, otherwise refreshes it, and on first launch also fetches updates when due.
 * Message 1 dismisses the dialog in obj and starts the progress download at strurl. Message 2
 * shows a network error.
 */
package com.tencent.qqv;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqv.skindownload.SkinDownLoad;
import com.tencent.qqv.widget.QqDialog;

class ThemeSkinListHandler extends Handler {
    final ThemeSettingActivity activity;

    ThemeSkinListHandler(ThemeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
        case 0:
            if(ThemeSettingActivity.skinList == null) {
                SkinDownLoad.getInstance().startDownload(true, this.activity.downloadCallback, this.activity);
                this.activity.showLoading("正在拉取皮肤列表");
            } else {
                this.activity.refreshSkinList();
            }

            // firstLaunch is cleared only once an update fetch starts, so later 0 messages repeat
            // the check until one runs.
            if(ThemeSettingActivity.firstLaunch && this.activity.needsSkinUpdate()) {
                SkinDownLoad.getInstance().startDownload(false, this.activity.downloadCallback, this.activity);
                this.activity.showLoading("正在拉取皮肤列表");
                ThemeSettingActivity.firstLaunch = false;
            }
            break;
        case 1:
            String strurl = message.getData().getString("strurl");
            QqDialog progressdialog = (QqDialog)message.obj;
            progressdialog.dismiss();
            this.activity.progressDialog.startDownload(strurl, ThemeSettingActivity.downloadSizeKb);
            break;
        case 2:
            this.activity.showNetworkError();
            break;
        default:
            break;
        }

    }
}
