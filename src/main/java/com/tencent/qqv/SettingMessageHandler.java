package com.tencent.qqv;

import android.os.Handler;
import android.os.Message;

class SettingMessageHandler extends Handler {
    final SettingManagerActivity activity;
    
    SettingMessageHandler (SettingManagerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 36864: {
            if (SettingManagerActivity.currentDialog != null) {
                SettingManagerActivity.currentDialog.cancel();
                SettingManagerActivity.currentDialog = null;
            }
        
            this.activity.refreshAll();
            break;
        }
        
        default:
            break;
        }
    }
    
}
