/*
 * On click, shows the offline tip when UICore reports no login. When logged in, it calls
 * startVideoChat(true), but only if no video is already active.
 */
package com.tencent.qqv;

import android.view.View;

class ChatInputClickListener implements View.OnClickListener {
    final ChatWindowsActivity activity;

    ChatInputClickListener(ChatWindowsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        UICore.performClickFeedback(view);
        if (!UICore.getInstance().loggedIn) {
            this.activity.showOffLineTip();
        } else if (!ChatWindowsActivity.videoActive) {
            this.activity.startVideoChat(true);
        }
    }
}
