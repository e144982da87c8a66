package com.tencent.gqq2010.core.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Follows the phone's call state: during a call the IM core saves energy, after it polling
 * resumes.
 */
public class PhoneStatusReceiver extends BroadcastReceiver {
	public static volatile boolean inCall;

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (state == null) {
			return;
		}
		inCall = !TelephonyManager.EXTRA_STATE_IDLE.equals(state);
		if (QQ.pollController != null) {
			QQ.pollController.setActive(!inCall);
		}
		if (inCall && QQ.energySaveController != null) {
			QQ.energySaveController.startSaving();
		}
	}
}
