package com.tencent.qqv;

/**
 * Polls every 3 seconds and never exits.
 */
class UICorePollRunnable implements Runnable {
    final UICore core;

    UICorePollRunnable(UICore core) {
        this.core = core;
    }

    @Override
    public void run() {
        // Every 3 seconds, run a deferred update once the core is no longer suspended
        while(true) {
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                ;
            }

            // Updates requested while suspended run on the first poll after resuming, up to 3 s
            // later, on this thread.
            if(this.core.suspended) {
                this.core.updatePending = true;
            } else if(this.core.updatePending) {
                this.core.performPendingUpdate();
                this.core.updatePending = false;
            }
        }
    }
}
