/*
 * Handler that redraws the skin list for every message and queues message 0 on initHandler one
 * second later.
 */
package com.tencent.qqv;

import android.os.Handler;
import android.os.Message;

class ThemeRefreshHandler extends Handler {
    final ThemeSettingActivity activity;

    ThemeRefreshHandler(ThemeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        this.activity.initHandler.sendMessageDelayed(this.activity.initHandler.obtainMessage(0), 1000L);
        this.activity.adapter.notifyDataSetChanged();
    }
}
