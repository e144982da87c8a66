/*
 * Task that makes the activity's message adapter redraw its list when the task runs.
 */
package com.tencent.qqv;

class NotifyAdapterRunnable implements Runnable {
    final ChatWindowsActivity activity;

    NotifyAdapterRunnable(ChatWindowsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.msgAdapter.notifyDataSetChanged();
    }
}
