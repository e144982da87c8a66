/*
 * Turns update messages into UI actions. msg.arg1 picks the action, and msg.what is never read.
 */
package com.tencent.qqv;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.tencent.gqq2010.core.im.QQ;

class UpdateMessageHandler extends Handler {
    final UpdateManager manager;

    UpdateMessageHandler(UpdateManager manager) {
        this.manager = manager;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        // 800 shows the update info, 801 the failure notice, and 802 a download-cancelled toast on
        // the current activity. Any other arg1, including 0, shows download complete.
        switch (msg.arg1) {
            case 800:
                this.manager.showUpdateInfo();
                return;
            case 801:
                this.manager.showUpdateFailed();
                return;
            case 802:
                QqActivity.showToast((Activity) UICore.getInstance().getCurrentActivity(), 1, QQ.getContext().getResources().getString(R.string.Tip_Down_Canceled));
                return;
            default:
                this.manager.showDownloadComplete();
                return;
        }
    }
}
