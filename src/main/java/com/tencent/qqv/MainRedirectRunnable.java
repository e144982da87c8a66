/*
 * ServiceWaitThread posts this once the service is up. It restarts MainActivity, closing any
 * activities above it, in offline mode with two login options read from the controller's flags,
 * then finishes the waiting activity.
 */
package com.tencent.qqv;

import android.content.Intent;

class MainRedirectRunnable implements Runnable {
	
	final ServiceWaitThread thread;
	
	MainRedirectRunnable(ServiceWaitThread thread){
		this.thread = thread;
	}

	public void run() {
		Intent intent = new Intent(thread.activity, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("offline", true);
		// Bit 0x400 of loginFlags becomes autologin, and bit 2 becomes hidstatus.
		intent.putExtra("autologin", (thread.controller.loginFlags & 0x400) != 0);
		intent.putExtra("hidstatus", (thread.controller.loginFlags & 2) != 0);
		thread.activity.startActivity(intent);
		thread.activity.finish();

	}

}
