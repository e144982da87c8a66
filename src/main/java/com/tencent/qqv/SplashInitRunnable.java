/*
 * Startup step run on the UI thread after the splash init thread. It attaches the splash activity
 * to the UI core, initialises the core, the database manager, the version check, data upload and
 * exception logging. Then, unless the activity has paused, it starts the core service and resumes
 * login.
 */
package com.tencent.qqv;

import android.content.Intent;

import com.tencent.gqq2010.utils.db.SQLiteManager;
import com.tencent.log.ExceptionHandler;
import com.tencent.log.UploadDataHandle;

class SplashInitRunnable implements Runnable {
    final SplashInitThread thread;

    SplashInitRunnable(SplashInitThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        UICore.getInstance().attachActivity(this.thread.activity);
        UICore.getInstance().setStartupFlag(false);
        UICore.getInstance().initialize();
        SQLiteManager.startInit();
        this.thread.activity.checkVersion();
        UploadDataHandle.init(this.thread.activity);
        ExceptionHandler.init(this.thread.activity);
        if(!this.thread.activity.paused) {
            Intent i_core = new Intent(this.thread.activity.getApplicationContext(), QQService_2.class);
            this.thread.activity.startService(i_core);
            // Checked again, so a pause after the service starts still skips resuming login.
            if(!this.thread.activity.paused) {
                OffLineModeController.getInstance().resumeLogin(this.thread.activity);
            }
        }

    }
}
