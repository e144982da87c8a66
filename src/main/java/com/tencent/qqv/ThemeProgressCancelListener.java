/*
 * Click handler that only sets the progress dialog's static cancelled flag; it stops nothing else
 * directly.
 */
package com.tencent.qqv;

import android.view.View;

import com.tencent.qqv.widget.QqProgressDialog;

class ThemeProgressCancelListener implements View.OnClickListener {
    final ThemeSettingActivity activity;

    ThemeProgressCancelListener(ThemeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        QqProgressDialog.cancelled = true;
    }
}
