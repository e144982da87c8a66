package com.tencent.gqq2010.core.im;

/**
 * Quick login again after the network came back: waits a few ticks for the network to settle,
 * then logs in with the last credentials.
 */
public class LiteLoginController {
	static final int SETTLE_TICKS = 6;

	private volatile boolean active;
	private int ticks;

	public LiteLoginController() {
	}

	public boolean isActive() {
		return this.active;
	}

	public void start() {
		this.active = true;
		this.ticks = 0;
	}

	public void process() {
		if (!this.active) {
			return;
		}
		if (QQ.connectionController.isLoggedIn()) {
			this.active = false;
		} else if (++this.ticks >= SETTLE_TICKS && QQ.isNetworkEnabled) {
			this.active = false;
			QQ.connectionController.reconnect();
		}
	}

	public void stop() {
		this.active = false;
	}
}
