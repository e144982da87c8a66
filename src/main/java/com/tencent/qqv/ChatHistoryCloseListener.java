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
        // Records the click, then calls loadConfiguration on the history.
        this.history.loadConfiguration();
    }
}
