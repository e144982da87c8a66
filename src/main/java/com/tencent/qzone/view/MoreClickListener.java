/*
 * Click listener that posts message 2004 to the feed list view's handler, leaving the work to that
 * handler.
 */
package com.tencent.qzone.view;

import android.view.View;

class MoreClickListener implements View.OnClickListener {

    final QZoneFeedListView listView;

    MoreClickListener(QZoneFeedListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View view) {
        this.listView.handler.sendEmptyMessage(2004);
    }
}
