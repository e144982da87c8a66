/*
 * Deferred task, posted by BottomModeToggleListener, that calls showEmoView on that listener's
 * activity.
 */
package com.tencent.qqv;

class BottomModeRunnable implements Runnable {
    final BottomModeToggleListener parent;

    BottomModeRunnable(BottomModeToggleListener parent) {
        this.parent = parent;
    }

    public void run() {
        this.parent.activity.showEmoView();
    }
}
