/*
 * Marks the chat input as long-pressed and returns false, so the long click is not consumed and
 * default handling still runs.
 */
package com.tencent.qqv;

import android.view.View;

class InputLongClickListener implements View.OnLongClickListener {
    final ChatWindowsActivity activity;

    InputLongClickListener(ChatWindowsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        this.activity.inputEdit.setLongPressed(true);
        return false;
    }
}
