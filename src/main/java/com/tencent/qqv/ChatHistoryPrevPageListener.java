/*
 * Click handler that gives click feedback on the tapped view before telling the shared chat
 * history to show its previous page.
 */
package com.tencent.qqv;

import android.view.View;

class ChatHistoryPrevPageListener implements View.OnClickListener {
   final ChatHistory history;

   ChatHistoryPrevPageListener(ChatHistory history) {
      this.history = history;
   }

   @Override
   public void onClick(View view) {
      UICore.performClickFeedback(view);
      this.history.showPreviousPage();
   }
}
