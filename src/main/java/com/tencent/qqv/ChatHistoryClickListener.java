/*
 * Click handler that gives UICore click feedback and then calls the activity's openChatHistory.
 */
package com.tencent.qqv;

import android.view.View;

class ChatHistoryClickListener implements View.OnClickListener {
    final ChatWindowsActivity activity;

    ChatHistoryClickListener(ChatWindowsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        UICore.performClickFeedback(view);
        this.activity.openChatHistory();
    }
}
