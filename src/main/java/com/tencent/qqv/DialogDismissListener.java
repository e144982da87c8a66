/*
 * Click handler that clears UICore's input first and then dismisses its confirm dialog, with no
 * click feedback.
 */
package com.tencent.qqv;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final UICore owner;

    DialogDismissListener(UICore core) {
        this.owner = core;
    }

    @Override
    public void onClick(View view) {
        this.owner.clearInput();
        this.owner.confirmDialog.dismiss();
    }
}
