/*
 * Handles the offline-mode click. When the controller reports online, it re-enables the view, logs
 * in and requests status 20, leaving the reset and finish to OfflineModeCallback. Otherwise it
 * resets, finishes and re-enables the view at once.
 */
package com.tencent.qqv;

import android.app.Activity;
import android.view.View;

class OfflineModeClickListener implements View.OnClickListener {
    final UICore owner;

    OfflineModeClickListener(UICore core) {
        this.owner = core;
    }

    @Override
    public void onClick(View view) {
        UICore.performClickFeedback(view);
        UICore.getInstance().resetView();
        if (OffLineModeController.getInstance().isOnline()) {
            UICore.getInstance().setViewEnabled(true);
            // The flag is loginOptions[1], or false when loginOptions is null. A non-null array
            // needs at least two entries.
            OffLineModeController.getInstance().login(this.owner.context, this.owner.loginOptions != null && this.owner.loginOptions[1]);
            OffLineModeController.getInstance().changeStatusTo((short) 20, false, new OfflineModeCallback(this));
            return;
        }
        OffLineModeController.getInstance().reset();
        ((Activity) this.owner.context).finish();
        UICore.getInstance().setViewEnabled(true);
    }
}
