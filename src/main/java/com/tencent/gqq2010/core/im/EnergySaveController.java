package com.tencent.gqq2010.core.im;

/**
 * Low-power mode while the app is in the background: the worker only moves queued packets and
 * sends a heartbeat now and then, until polling is active again.
 */
public class EnergySaveController {
	static final int HEARTBEAT_TICKS = 600;

	private volatile boolean saving;
	private int ticks;

	public EnergySaveController() {
	}

	public boolean isSaving() {
		return this.saving;
	}

	public void startSaving() {
		this.saving = true;
		this.ticks = 0;
	}

	public void processSaving() {
		if (QQ.pollController.isActive()) {
			this.saving = false;
			QQ.connectionController.resume();
			return;
		}
		QQ.commEngine.pump();
		if (QQ.connectionController.isLoggedIn() && ++this.ticks >= HEARTBEAT_TICKS) {
			this.ticks = 0;
			QQ.commEngine.sendEmpty(QQ.connectionController);
		}
	}
}
