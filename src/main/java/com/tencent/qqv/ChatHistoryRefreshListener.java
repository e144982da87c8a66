/*
 * Click handler for a ChatHistory screen: gives click feedback, then asks the history to show its
 * next page.
 */
package com.tencent.qqv;

import android.view.View;

class ChatHistoryRefreshListener implements View.OnClickListener {
    final ChatHistory history;

    ChatHistoryRefreshListener(ChatHistory history) {
        this.history = history;
    }

    @Override
    public void onClick(View view) {
        UICore.performClickFeedback(view);
        this.history.showNextPage();
    }
}
