/*
 * Polls once a second, up to eight times, for UICore's service while holding controller.lock. If
 * the service never appears, it posts LoginRedirectRunnable to the controller's UI handler.
 * Otherwise it posts MainRedirectRunnable, unless MainActivity is already current.
 */
package com.tencent.qqv;

import android.app.Activity;

class ServiceWaitThread extends Thread {

	final OffLineModeController controller;
	Activity activity;
	
	public ServiceWaitThread(OffLineModeController controller,
							Activity activity) {
		super();
		this.controller = controller;
		this.activity = activity;
	}

	@Override
	public void run() {
		synchronized (controller.lock) {
			for (int i = 0; i < 8; i++) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt ends the wait early, but the checks below still run.
					break;
				}
				if (UICore.getService() != null)
					break;
			}

			if (UICore.getService() == null) {
				controller.uiHandler.post(
						new LoginRedirectRunnable(this));
			} else if (!(UICore.getInstance().getCurrentActivity() instanceof MainActivity)) {
				controller.uiHandler.post(
						new MainRedirectRunnable(this));
			}
		}
	}

}
