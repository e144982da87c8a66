/*
 * Starts the download from the manager's updateDetail, read at click time, so it uses whatever
 * detail the manager holds at that moment.
 */
package com.tencent.qqv;

import android.view.View;

class UpdateDownloadClickListener implements View.OnClickListener {
    final UpdateManager manager;

    UpdateDownloadClickListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        UICore.performClickFeedback(v);
        this.manager.startDownload(this.manager.updateDetail);
    }
}
