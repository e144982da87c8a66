/*
 * Install click for the update flow: gives click feedback, then hands off to
 * UpdateManager.installApk.
 */
package com.tencent.qqv;

import android.view.View;

class UpdateActionListener implements View.OnClickListener {
    final UpdateManager manager;

    UpdateActionListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        UICore.performClickFeedback(view);
        this.manager.installApk();
    }
}
