/*
 * Cancel click for UICore's input dialog: gives feedback, clears the input, dismisses the dialog,
 * resets inputMode to 0 and suspends the QQ connection.
 */
package com.tencent.qqv;

import android.view.View;

class InputCancelListener implements View.OnClickListener {
    final UICore owner;

    InputCancelListener(UICore core) {
        this.owner = core;
    }

    @Override
    public void onClick(View view) {
        UICore.performClickFeedback(view);
        this.owner.clearInput();
        this.owner.inputDialog.dismiss();
        UICore.inputMode = 0;
        UICore.getQQ().suspendConnection();
    }
}
