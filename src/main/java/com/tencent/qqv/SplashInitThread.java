/*
 * Worker thread that waits half a second, runs initServices off the UI thread and then posts the
 * rest of startup to the UI thread.
 */
package com.tencent.qqv;

class SplashInitThread extends Thread {
    final SplashActivity activity;

    SplashInitThread(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            sleep(500L);
        } catch (InterruptedException e) {
            // An interrupt only cuts the wait short.
            ;
        }

        this.activity.initServices();
        this.activity.runOnUiThread(new SplashInitRunnable(this));
    }
}
