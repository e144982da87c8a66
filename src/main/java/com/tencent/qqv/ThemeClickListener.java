/*
 * Click handler that only gives click feedback on the tapped view; the stored activity is never
 * used.
 */
package com.tencent.qqv;

import android.view.View;

class ThemeClickListener implements View.OnClickListener {
    final ThemeSettingActivity activity;

    ThemeClickListener(ThemeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        UICore.performClickFeedback(view);
    }
}
