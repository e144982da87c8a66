/*
 * A QqDialog whose ordinary dismiss() does nothing, so dismiss requests leave it on screen. Code
 * that must close it calls realDismiss.
 */
package com.tencent.qqv;

import android.content.Context;

import com.tencent.qqv.widget.QqDialog;

class NonDismissableDialog extends QqDialog {
    final UICore owner;

    public NonDismissableDialog(UICore core, Context context, int layoutId, int titleLayoutId, String title, String message, String okText) {
        super(context, layoutId, titleLayoutId, title, message, okText);
        this.owner = core;
    }

    /**
     * Goes straight to the parent's dismiss, bypassing the no-op override below.
     */
    public void realDismiss() {
        super.dismiss();
    }

    // Ignores normal dismissal; realDismiss() closes the dialog
    @Override // com.tencent.qqv.widget.QqDialog, android.app.Dialog, android.content.DialogInterface
    public void dismiss() {
    }
}
