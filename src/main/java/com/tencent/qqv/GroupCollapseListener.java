package com.tencent.qqv;

import android.widget.ExpandableListView;

class GroupCollapseListener implements
        ExpandableListView.OnGroupCollapseListener {
    final QQBrowserActivity activity;
    
    GroupCollapseListener(QQBrowserActivity activity) {
        this.activity = activity;
    }

    public void onGroupCollapse(int groupPosition) {
        UICore.performClickFeedback(this.activity.getWindow().getCurrentFocus());
    }
}
