/*
 * Runnable that shows the feed list view's progress again, but only while QZoneBaseActivity
 * reports a valid session.
 */
package com.tencent.qzone.view;

import com.tencent.qzone.QZoneBaseActivity;

class RetryTask implements Runnable {

    final QZoneFeedListView listView;

    RetryTask(QZoneFeedListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        if (QZoneBaseActivity.hasValidSession())
            this.listView.showProgress();
    }
}
