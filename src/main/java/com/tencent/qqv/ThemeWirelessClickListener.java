/*
 * Click handler that gives click feedback and then opens the system wireless settings screen.
 */
package com.tencent.qqv;

import android.content.Intent;
import android.view.View;

class ThemeWirelessClickListener implements View.OnClickListener {
    final ThemeSettingActivity activity;

    ThemeWirelessClickListener(ThemeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        UICore.performClickFeedback(view);
        Intent i = new Intent("android.settings.WIRELESS_SETTINGS");
        this.activity.startActivity(i);
    }
}
