package com.tencent.gqq2010.core.im;

import com.tencent.gqq2010.core.comm.NetMonitor;
import com.tencent.gqq2010.core.comm.struct.ImMsg;
import com.tencent.gqq2010.utils.QLog;

/**
 * Watches the line: socket errors and silence (no packet for a while, which the socket itself
 * does not notice) lead to a new login; follows the network going away and coming back.
 */
public class PollController implements NetMonitor {
	/** Silence after which the line counts as dead. */
	static final long DEAD_LINE_MS = 150000L;

	private volatile boolean active;
	private volatile boolean enabled = true;
	private volatile long lastPacket;

	public PollController() {
	}

	@Override
	public void onNetMsg(ImMsg msg) {
		this.lastPacket = System.currentTimeMillis();
		QLog.log("PollController", "server notice " + msg.command);
	}

	@Override
	public void onNetError(int code, String message) {
		QLog.log("PollController", "net error " + code + " " + message);
		QQ.connectionController.onNetworkError(code, message);
	}

	@Override
	public void onPacketReceived() {
		this.lastPacket = System.currentTimeMillis();
	}

	public void clear() {
		this.lastPacket = System.currentTimeMillis();
	}

	public void start() {
		this.active = true;
		this.lastPacket = System.currentTimeMillis();
	}

	public void setActive(boolean active) {
		this.active = active;
		if (active) {
			this.lastPacket = System.currentTimeMillis();
		}
	}

	public boolean isActive() {
		return this.active;
	}

	/**
	 * The network came back (true) or a login is pending (false).
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (enabled && QQ.isRunning()) {
			QQ.liteLoginController.start();
		}
	}

	/**
	 * The network went away: the line is dropped and taken up again when it returns.
	 */
	public void suspend() {
		this.enabled = false;
		if (QQ.connectionController.isLoggedIn()) {
			QQ.connectionController.suspend();
			QQ.liteLoginController.start();
		}
	}

	public void process() {
		if (this.active && this.enabled && QQ.connectionController.isLoggedIn()
				&& System.currentTimeMillis() - this.lastPacket > DEAD_LINE_MS) {
			this.lastPacket = System.currentTimeMillis();
			QQ.connectionController.reconnect();
		}
	}
}
