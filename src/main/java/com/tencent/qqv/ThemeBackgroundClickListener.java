/*
 * Click handler that calls registerInstance on the theme activity and then opens the background
 * customization screen.
 */
package com.tencent.qqv;

import android.content.Intent;
import android.view.View;

class ThemeBackgroundClickListener implements View.OnClickListener {
    final ThemeSettingActivity activity;

    ThemeBackgroundClickListener(ThemeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.registerInstance();
        Intent i = new Intent(this.activity, BackgroundCustomizationActivity.class);
        this.activity.startActivity(i);
    }
}
