/*
 * On each broadcast, registers a fresh CustomPhoneStateListener with a TelephonyManager looked up
 * from the broadcast's context. It first unhooks the listener stored from a previous broadcast, so
 * only the newest one stays registered through these fields.
 */
package com.tencent.qqv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

class PhoneStateReceiver extends BroadcastReceiver {
    final UICore owner;

    PhoneStateReceiver(UICore core) {
        this.owner = core;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("CustomBroadcastReceiver", "WE ARE INSIDE!!!!!!!!!!!");
        if (this.owner.telephonyManager != null && this.owner.phoneStateListener != null) {
            // 0 is PhoneStateListener.LISTEN_NONE.
            this.owner.telephonyManager.listen(this.owner.phoneStateListener, 0);
        }
        this.owner.telephonyManager = (TelephonyManager) context.getSystemService("phone");
        this.owner.phoneStateListener = new UICore.CustomPhoneStateListener(this.owner);
        // 32 is PhoneStateListener.LISTEN_CALL_STATE, so the new listener receives call state
        // changes.
        this.owner.telephonyManager.listen(this.owner.phoneStateListener, 32);
    }
}
