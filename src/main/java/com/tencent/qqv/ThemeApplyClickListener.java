/*
 * Click handler that installs the skin at the static selectedIndex, which the skin download
 * listener sets before each download.
 */
package com.tencent.qqv;

import android.view.View;

class ThemeApplyClickListener implements View.OnClickListener {
    final ThemeSettingActivity activity;

    ThemeApplyClickListener(ThemeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.installSkin(ThemeSettingActivity.selectedIndex);
    }
}
