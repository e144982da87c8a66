/*
 * After a status change, unbinds the offline-mode service and opens LoginActivity with
 * FLAG_ACTIVITY_CLEAR_TOP (67108864). It then finishes the owner's context, which therefore has to
 * be an Activity.
 */
package com.tencent.qqv;

import android.app.Activity;
import android.content.Intent;

class LogoutStatusListener implements StatusChangeListener {
    final UICore owner;

    LogoutStatusListener(UICore core) {
        this.owner = core;
    }

    @Override
    public void onStatusChanged() {
        OffLineModeController.getInstance().unbindService();
        Intent intent = new Intent(this.owner.context, LoginActivity.class);
        intent.setFlags(67108864);
        this.owner.context.startActivity(intent);
        ((Activity) this.owner.context).finish();
    }
}
