/*
 * Retries the download from the saved RmsSeed.updateInfo string. Unlike the check listener, it
 * leaves UpdateManager.protocolVersion untouched.
 */
package com.tencent.qqv;

import android.view.View;

import com.tencent.gqq2010.data.CollectiveDataManager;
import com.tencent.gqq2010.data.RmsSeed;

class UpdateRetryClickListener implements View.OnClickListener {
    final UpdateManager manager;

    UpdateRetryClickListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        UICore.performClickFeedback(view);
        this.manager.startDownload(CollectiveDataManager.getString(RmsSeed.updateInfo));
    }
}
