/*
 * When the chat input gains focus, all its text is selected and the hint is removed. Losing focus
 * changes nothing, so the hint stays cleared.
 */
package com.tencent.qqv;

import android.view.View;

class InputFocusListener implements View.OnFocusChangeListener {
    final ChatWindowsActivity activity;

    InputFocusListener(ChatWindowsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        if (focused) {
            this.activity.inputEdit.selectAll();
            this.activity.inputEdit.setHint((CharSequence) null);
        }
    }
}
