package com.tencent.gqq2010.net;

import java.util.TimerTask;

/**
 * Queues a message on its HttpCommunicator when the timer fires.
 */
class MsgDelayTask extends TimerTask {
	private final HttpCommunicator owner;
	private final HttpMsg msg;

	MsgDelayTask(HttpCommunicator owner, HttpMsg msg) {
		this.owner = owner;
		this.msg = msg;
	}

	public void run() {
		this.owner.enqueue(this.msg);
	}
}
