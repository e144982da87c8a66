/*
 * Re-initialises the singleton offline controller with the restore task's activity and
 * MainActivity's message handler, then changes status to the given code.
 */
package com.tencent.qqv;

class OffLineReconnectTask implements Runnable {
	
	final MainStatusRestoreRunnable task;
	final short code;
	
	OffLineReconnectTask(MainStatusRestoreRunnable task, short code){
		this.task = task;
		this.code = code;
	}

	@Override
	public void run() {
		OffLineModeController.getInstance().init(task.activity, MainActivity.messageHandler);
		OffLineModeController.getInstance().changeStatusTo(code, true, null);
	}
	
}
