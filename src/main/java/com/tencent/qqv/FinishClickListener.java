/*
 * Click handler that gives click feedback and then calls the activity's finishIfNotHandled.
 */
package com.tencent.qqv;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ChatWindowsActivity activity;

    FinishClickListener(ChatWindowsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        UICore.performClickFeedback(view);
        this.activity.finishIfNotHandled();
    }
}
