package com.tencent.qqv;

import android.widget.ExpandableListView;

class GroupExpandListener implements
        ExpandableListView.OnGroupExpandListener {
    final QQBrowserActivity activity;
    
    GroupExpandListener(QQBrowserActivity activity) {
        this.activity = activity;
    }

    public void onGroupExpand(int groupPosition) {
        UICore.performClickFeedback(this.activity.getWindow().getCurrentFocus());
    }
}
