/*
 * Click handler that copies the check box's checked state into the activity's shortcutCreated
 * flag, which the confirm handler later saves under notipagain.
 */
package com.tencent.qqv;

import android.view.View;
import android.widget.CheckBox;

class SplashCheckClickListener implements View.OnClickListener {
    final SplashActivity activity;
    final CheckBox noTipCheckBox;

    SplashCheckClickListener(SplashActivity activity, CheckBox noTipCheckBox) {
        this.activity = activity;
        this.noTipCheckBox = noTipCheckBox;
    }

    @Override
    public void onClick(View view) {
        if(this.noTipCheckBox.isChecked()) {
            this.activity.shortcutCreated = true;
        } else {
            this.activity.shortcutCreated = false;
        }

    }
}
