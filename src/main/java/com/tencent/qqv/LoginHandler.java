/*
 * Forwards every message, whatever its what value, to the activity's handleLoginMessage;
 * LoginServiceConnection sends it message 0 once the service is bound.
 */
package com.tencent.qqv;

import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler {
	
	final LoginActivity activity;
	
	LoginHandler(LoginActivity context) {
		activity = context;
	}
	
	@Override
	public void handleMessage(Message  msg) {
		activity.handleLoginMessage();
	}

}
