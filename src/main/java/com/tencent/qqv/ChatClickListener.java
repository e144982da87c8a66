/*
 * Click handler for the chat window that gives click feedback, marks the header's current entry
 * inactive and hides the bottom bar before the status-dependent steps.
 */
package com.tencent.qqv;

import android.view.View;

import com.tencent.gqq2010.core.im.QQ;

class ChatClickListener
  implements View.OnClickListener
{
  final ChatWindowsActivity activity;

  ChatClickListener(ChatWindowsActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    UICore.performClickFeedback(view);
    ChatWindowsActivity.chatHeader.setActive(ChatWindowsActivity.chatHeader.getCurrentId(), false);
    this.activity.hideBottomBar();
    // Status 20 skips both the file-button update and the video reset, and the reset also needs a
    // non-null video controller.
    if (UICore.getQQ().getStatus() != 20)
    {
      this.activity.updateFileButton(true);
      if (QQ.qVideoController != null)
        QQ.qVideoController.setStatus(ChatWindowsActivity.chatHeader.getCurrentId(), 0);
    }
  }
}
