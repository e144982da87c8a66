package com.tencent.qqv;

import android.view.View;

class ChatHistoryCloseListener implements View.OnClickListener {
    final ChatHistory history;

    ChatHistoryCloseListener(ChatHistory history) {
        this.history = history;
    }

    @Override
    public void onClick(View view) {
        UICore.performClickFeedback(view);
        // Records the click, then offers to export the history.
        this.history.confirmExport();
    }
}
