/*
 * Pairs screen broadcasts with UICore's wake lock, Wi-Fi lock and alarms. SCREEN_OFF takes the
 * locks and schedules sleepIntent, and SCREEN_ON releases the locks and cancels that alarm. The
 * custom wake action schedules wakeIntent after wakeDelay, and the suspend action schedules
 * sleepIntent after sleepDelay.
 */
package com.tencent.qqv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.tencent.gqq2010.utils.QLog;

class ScreenStateReceiver extends BroadcastReceiver {
    final UICore owner;

    ScreenStateReceiver(UICore core) {
        this.owner = core;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        QLog.log("kim", "------BroadcastReceiver onReceive");
        if (action.equals("android.intent.action.SCREEN_ON")) {
            QLog.logEvent("kim ACTION_SCREEN_ON" + System.currentTimeMillis(), true);
            if (this.owner.wakeLock != null) {
                this.owner.wakeLock.release();
                // The fields are nulled after release, so a repeated SCREEN_ON does not release
                // the same lock twice.
                this.owner.wakeLock = null;
            }
            if (this.owner.wifiLock != null) {
                this.owner.wifiLock.release();
                this.owner.wifiLock = null;
            }
            if (this.owner.sleepIntent != null) {
                this.owner.alarmManager.cancel(this.owner.sleepIntent);
                return;
            }
            return;
        }
        if (action.equals("android.intent.action.SCREEN_OFF")) {
            QLog.logEvent("kim ACTION_SCREEN_OFF" + System.currentTimeMillis(), true);
            // Keep the CPU and Wi-Fi running while the screen is off
            this.owner.wakeLock = ((PowerManager) context.getSystemService("power")).newWakeLock(1, "MYTag");
            this.owner.wakeLock.acquire();
            WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
            // A Wi-Fi lock is taken only when Wi-Fi is enabled, so wifiLock can stay null, and
            // SCREEN_ON checks for that.
            if (wifiManager.isWifiEnabled()) {
                this.owner.wifiLock = wifiManager.createWifiLock("MYWifiTag");
                this.owner.wifiLock.acquire();
            }
            // Type 0 is AlarmManager.RTC_WAKEUP, so the alarm fires at the current wall-clock time
            // plus sleepDelay ms and wakes the device.
            this.owner.alarmManager.set(0, System.currentTimeMillis() + this.owner.sleepDelay, this.owner.sleepIntent);
            return;
        }
        if (action.equals("com.tencent.qqv.action.DEVICE_TO_WAKEUP")) {
            QLog.logEvent("kim ACTION_WAKE_ON" + System.currentTimeMillis(), true);
            this.owner.alarmManager.set(0, System.currentTimeMillis() + this.owner.wakeDelay, this.owner.wakeIntent);
        } else if (action.equals("com.tencent.qqv.action.DEVICE_TO_SUSPAND")) {
            QLog.logEvent("kim ACTION_WAKE_OFF" + System.currentTimeMillis(), true);
            this.owner.alarmManager.set(0, System.currentTimeMillis() + this.owner.sleepDelay, this.owner.sleepIntent);
        }
    }
}
