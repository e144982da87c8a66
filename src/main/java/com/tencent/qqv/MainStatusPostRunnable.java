/*
 * Restores a saved online status after a delay posted by MainStatusRestoreRunnable. It reads
 * ONLINESTATUS from the restore bundle, initialises the offline controller and marks MainActivity
 * as foreground. It then switches to that status and resets RestoreManager so the bundle is
 * applied only once.
 */
package com.tencent.qqv;

class MainStatusPostRunnable implements Runnable {
	final MainStatusRestoreRunnable parent;

	MainStatusPostRunnable(MainStatusRestoreRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		int status = RestoreManager.getInstance().getRestoreBundle()
				.getInt("ONLINESTATUS");
		OffLineModeController.getInstance().init(parent.activity, MainActivity.messageHandler);
		MainActivity.isForeground = true;
		OffLineModeController.getInstance().changeStatusTo((short) status,
				true, null, false);
		RestoreManager.getInstance().reset();
	}
};
