/*
 * Starts a download with the update info string saved under RmsSeed.updateInfo.
 * UpdateManager.protocolVersion is set to 1 only after startDownload returns.
 */
package com.tencent.qqv;

import android.view.View;

import com.tencent.gqq2010.data.CollectiveDataManager;
import com.tencent.gqq2010.data.RmsSeed;

class UpdateCheckClickListener implements View.OnClickListener {
    final UpdateManager manager;

    UpdateCheckClickListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        UICore.performClickFeedback(view);
        this.manager.startDownload(CollectiveDataManager.getString(RmsSeed.updateInfo));
        UpdateManager.protocolVersion = 1;
    }
}
