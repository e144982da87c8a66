/*
 * Timer task that posts message 10001 to the feed list view's handler when its delay expires.
 */
package com.tencent.qzone.view;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {

    final QZoneFeedListView listView;

    TimeoutTask(QZoneFeedListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        this.listView.handler.sendEmptyMessage(10001);
    }
}
