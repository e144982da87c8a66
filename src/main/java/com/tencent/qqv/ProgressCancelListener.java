/*
 * The cancel click only sets the static QqProgressDialog.cancelled flag. It gives no click
 * feedback, dismisses nothing and never reads the manager.
 */
package com.tencent.qqv;

import android.view.View;

import com.tencent.qqv.widget.QqProgressDialog;

class ProgressCancelListener implements View.OnClickListener {
    final UpdateManager manager;

    ProgressCancelListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        QqProgressDialog.cancelled = true;
    }
}
