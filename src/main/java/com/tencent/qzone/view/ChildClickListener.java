/*
 * Handles taps on entries of the feed list's expandable view: it either opens the tapped feed or,
 * when the entry carries no feed, loads more feeds into the tapped group. It reads and writes
 * QZoneFeedListView fields directly and shares QZoneTempData.selectedIndex with other code.
 */
package com.tencent.qzone.view;

import android.view.View;
import android.widget.ExpandableListView;

import com.tencent.qqv.SkinActivity;
import com.tencent.qzone.datamodel.QZoneFeedData;
import com.tencent.qzone.datamodel.QZoneTempData;

class ChildClickListener implements ExpandableListView.OnChildClickListener {

    final QZoneFeedListView listView;

    ChildClickListener(QZoneFeedListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Feed feed = (Feed) this.listView.listView.getExpandableListAdapter().getChild(groupPosition, childPosition);
        // A null child is taken as a request for more: group 0 loads into blogFeeds from the
        // cached feeds, and every other group loads into moodFeeds from the friend feed list.
        if (feed == null) {
            if (groupPosition == 0) {
                QZoneFeedData.getInstance().loadMoreFeeds();
                this.listView.convertFeeds(QZoneFeedData.getInstance().getCachedFeeds(), this.listView.blogFeeds);
            } else {
                QZoneFeedData.getInstance().loadMoreFriendFeeds();
                this.listView.convertFeeds(QZoneFeedData.getInstance().getFriendFeedList(), this.listView.moodFeeds);
            }
            SkinActivity activity = (SkinActivity) this.listView.context2;
            this.listView.adapter.headerTexts[groupPosition].setHint(this.listView.getString(R.string.Feed_Loading));
        } else
            this.listView.openFeed(feed);
        QZoneTempData.selectedIndex = 0;
        return true;
    }
}
