/*
 * Click handler that gives click feedback and then passes the ChatHistory's own record to that
 * same history's exportHistory.
 */
package com.tencent.qqv;

import android.view.View;

class ChatHistorySyncListener implements View.OnClickListener {
    final ChatHistory history;

    ChatHistorySyncListener(ChatHistory history) {
        this.history = history;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        UICore.performClickFeedback(v);
        // record is read when the click happens.
        this.history.exportHistory(this.history.record);
    }
}
