/*
 * Confirm handler for the splash version dialog that saves the check box flag, closes the dialog
 * and resumes startup.
 */
package com.tencent.qqv;

import android.view.View;

class SplashConfirmClickListener implements View.OnClickListener {
    final SplashActivity activity;

    SplashConfirmClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // commit writes synchronously, so the value is stored before the splash thread starts.
        this.activity.getSharedPreferences(this.activity.prefsName, 0).edit().putBoolean("notipagain", this.activity.shortcutCreated).commit();
        this.activity.versionDialog.dismiss();
        this.activity.startSplashThread();
    }
}
