/*
 * Handler that finishes its UsingSkinUninstallTipActivity on any message it receives, ignoring
 * what, the arguments and the payload.
 */
package com.tencent.qqv;

import android.os.Handler;
import android.os.Message;

class FinishActivityHandler extends Handler {
    final UsingSkinUninstallTipActivity activity;

    FinishActivityHandler(UsingSkinUninstallTipActivity activity) {
        this.activity = activity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        this.activity.finish();
    }
}
