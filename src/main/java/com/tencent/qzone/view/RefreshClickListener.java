/*
 * Click handler that shows the feed list view's progress, then reports a feed_refresh event
 * through UploadDataHandle.
 */
package com.tencent.qzone.view;

import android.view.View;

import com.tencent.log.UploadDataHandle;

/**
 * 刷新按钮事件
 */
class RefreshClickListener implements View.OnClickListener {

    final QZoneFeedListView listView;

    RefreshClickListener(QZoneFeedListView listView) {
        this.listView = listView;
    }
    
    /**
     * 刷新按钮事件
     */
    @Override
    public void onClick(View v) {
        this.listView.showProgress();
        UploadDataHandle.report("feed_refresh", false);
    }
}
