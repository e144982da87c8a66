/*
 * Status-change callback built by OfflineModeClickListener. When invoked, it resets the offline
 * controller and finishes the activity held by that listener's owner.
 */
package com.tencent.qqv;

import android.app.Activity;

class OfflineModeCallback implements StatusChangeListener {
    final OfflineModeClickListener clickListener;

    OfflineModeCallback(OfflineModeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onStatusChanged() {
        OffLineModeController.getInstance().reset();
        ((Activity) this.clickListener.owner.context).finish();
    }
}
