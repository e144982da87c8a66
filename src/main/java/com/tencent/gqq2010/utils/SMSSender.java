/*
 * Sends one text SMS to address on whatever thread runs it, then passes result code 2 and
 * requestId to the listener. The code is reported as soon as sendTextMessage returns, and the sent
 * PendingIntent wraps an empty Intent, so no delivery outcome reaches the listener.
 */
package com.tencent.gqq2010.utils;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.gsm.SmsManager;

import com.tencent.gqq2010.core.im.QQ;

public class SMSSender implements Runnable {
	private String address;

	private String message;
	private SMSSenderListener listener;

	private int requestId;

	public SMSSender(String address, String message, SMSSenderListener listener, int requestId) {
		this.address = address;
		this.message = message;
		this.listener = listener;
		this.requestId = requestId;
	}

	private void sendSms() {
		int sentFinal = this.requestId;
		SmsManager smsManager = SmsManager.getDefault();
		PendingIntent sentPI = PendingIntent.getBroadcast(QQ.getContext(), 0,
				new Intent(), 0);
		smsManager.sendTextMessage(this.address, null, this.message, sentPI,
				null);

		if (this.listener != null)
			this.listener.onSendResult(2, sentFinal);
	}

	@Override
	public void run() {
		sendSms();
	}
}
