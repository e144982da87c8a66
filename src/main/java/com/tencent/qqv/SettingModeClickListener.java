package com.tencent.qqv;

import android.view.View;

class SettingModeClickListener implements View.OnClickListener {
    final SettingManagerActivity activity; 
    
    SettingModeClickListener(SettingManagerActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(View view) {
        UICore.performClickFeedback(view);
        this.activity.fontSizeIndex = this.activity.loadConfiguration();
    }

}
