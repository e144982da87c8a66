package com.tencent.qqv;

import android.view.View;

class ChatHistoryOpenListener implements View.OnClickListener {
    final ChatHistory history;

    ChatHistoryOpenListener(ChatHistory history) {
        this.history = history;
    }

    @Override
    public void onClick(View view) {
        UICore.performClickFeedback(view);
        // Records the click, then asks to delete the history.
        this.history.confirmDelete();
    }
}
