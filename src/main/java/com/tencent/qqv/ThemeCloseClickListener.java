/*
 * Click handler that gives click feedback on the tapped view and then finishes the theme activity.
 */
package com.tencent.qqv;

import android.view.View;

class ThemeCloseClickListener implements View.OnClickListener {
    final ThemeSettingActivity activity;

    ThemeCloseClickListener(ThemeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        UICore.performClickFeedback(view);
        this.activity.finish();
    }
}
