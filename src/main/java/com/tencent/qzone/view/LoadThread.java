/*
 * Background thread whose only work is calling resetFeedCounts on the feed list view.
 */
package com.tencent.qzone.view;

class LoadThread extends Thread {

    final QZoneFeedListView listView;

    LoadThread(QZoneFeedListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        this.listView.resetFeedCounts();
    }
}
