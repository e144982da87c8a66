package com.tencent.gqq2010.net;

/**
 * One worker thread of HttpCommunicator: takes the head of the queue and runs it, and waits on
 * the queue lock while the queue is empty.
 */
class CommWorker extends Thread {
	private final HttpCommunicator owner;
	/** Id of the message being run, 0 when idle. */
	volatile int msgId;
	volatile boolean canceled;

	CommWorker(HttpCommunicator owner) {
		this.owner = owner;
	}

	public void run() {
		while (this.owner.running) {
			HttpMsg msg = null;
			synchronized (this.owner.lock) {
				if (this.owner.msgQueue.size() == 0) {
					try {
						this.owner.lock.wait();
					} catch (InterruptedException e) {
						return;
					}
					continue;
				}
				msg = (HttpMsg) this.owner.msgQueue.elementAt(0);
				this.owner.msgQueue.removeElementAt(0);
				if (msg.getPriority() == HttpMsg.PRIORITY_HIGH && this.owner.priorityCount > 0) {
					this.owner.priorityCount--;
				}
				this.msgId = msg.getMsgId();
				this.canceled = false;
			}
			try {
				this.owner.executeRequest(msg, this, false);
			} catch (Throwable e) {
			}
			this.msgId = 0;
		}
	}
}
