package com.tencent.qqv;

import android.os.Handler;
import android.os.Message;

class SettingTimeoutHandler extends Handler {
    final SettingManagerActivity activity;
    
    SettingTimeoutHandler(SettingManagerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.scrollToSettings();
    }

}
