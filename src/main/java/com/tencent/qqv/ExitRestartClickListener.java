/*
 * Uses the same exit logic as the back-or-exit listener. An activity hosted inside MainActivity
 * defers to its logoutAndExit, and any other current activity is finished before restartPackage is
 * called with this app's package name. The UpdateManager reference is held but not read.
 */
package com.tencent.qqv;

import android.app.Activity;
import android.app.ActivityManager;
import android.view.View;

class ExitRestartClickListener implements View.OnClickListener {
    final UpdateManager manager;

    ExitRestartClickListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        UICore.performClickFeedback(view);
        if (((Activity) UICore.getInstance().getCurrentActivity()).getParent() != null && (((Activity) UICore.getInstance().getCurrentActivity()).getParent() instanceof MainActivity)) {
            MainActivity mainActivity = (MainActivity) ((Activity) UICore.getInstance().getCurrentActivity()).getParent();
            mainActivity.logoutAndExit();
            return;
        }
        ((Activity) UICore.getInstance().getCurrentActivity()).finish();
        ((ActivityManager) QQApplication.getAppContext().getSystemService("activity")).restartPackage(QQApplication.getAppContext().getPackageName());
    }
}
