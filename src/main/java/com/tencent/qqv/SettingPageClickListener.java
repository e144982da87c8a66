package com.tencent.qqv;

import android.view.View;
import android.widget.TextView;

class SettingPageClickListener implements View.OnClickListener {
    final SettingManagerActivity activity;
    
    SettingPageClickListener(SettingManagerActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(View view) {
        UICore.performClickFeedback(view);
        this.activity.saveFontSize(this.activity.fontSizeIndex);
        ((TextView) this.activity.findViewById(R.id.qq_setting_main_font_size_selected))
                .setText(this.activity.getResources()
                        .getStringArray(R.array.qq_setting_main_font_size_Str)[this.activity.fontSizeIndex]);
    }
}
