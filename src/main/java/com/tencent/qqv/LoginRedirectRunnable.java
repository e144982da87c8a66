/*
 * ServiceWaitThread posts this when the service never appears. It opens the login screen from the
 * waiting activity and finishes that activity.
 */
package com.tencent.qqv;

import android.content.Intent;

class LoginRedirectRunnable implements Runnable {
	
	final ServiceWaitThread thread;
	
	LoginRedirectRunnable(ServiceWaitThread thread){
		this.thread = thread;
	}

	public void run() {
		thread.activity.startActivity(new Intent(
				thread.activity, LoginActivity.class));
		thread.activity.finish();
	}
}
