/*
 * Item click handler for an adapter view in ChatWindowsActivity: a tap on any item gives click
 * feedback and closes the bottom panel, whichever item was tapped.
 */
package com.tencent.qqv;

import android.view.View;
import android.widget.AdapterView;

class ChatItemClickListener implements AdapterView.OnItemClickListener {
    final ChatWindowsActivity activity;

    ChatItemClickListener(ChatWindowsActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        UICore.performClickFeedback(view);
        this.activity.closeBottomPanel();
    }
}
