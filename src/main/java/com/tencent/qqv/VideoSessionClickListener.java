/*
 * Starts a video chat from the chat screen, after reselecting the current header item and hiding
 * the bottom bar.
 */
package com.tencent.qqv;

import android.view.View;

import com.tencent.qqv.video.ChatVideoSessionActivity;

class VideoSessionClickListener implements View.OnClickListener {
    final ChatWindowsActivity activity;

    VideoSessionClickListener(ChatWindowsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        UICore.performClickFeedback(view);
        ChatWindowsActivity.chatHeader.selectItem(ChatWindowsActivity.chatHeader.getCurrentItem(), false);
        this.activity.hideBottomBar();
        // An unsupported SDK shows the error dialog. Otherwise startVideoChat(false) runs only
        // when the QQ status is not 20, and status 20 does nothing further.
        if (!ChatVideoSessionActivity.isSdkSupported()) {
            this.activity.showVideoErrorDialog();
        } else if (UICore.getQQ().getStatus() != 20) {
            this.activity.updateFileButton(true);
            this.activity.startVideoChat(false);
        }
    }
}
