package com.tencent.gqq2010.net;

/**
 * Runs the queued ImageTransThreads of a manager one after another, each to its end, and stops
 * when the queue is empty.
 */
class TransferWorker extends Thread {
	private final ImageTransThreadManager manager;

	TransferWorker(ImageTransThreadManager manager) {
		this.manager = manager;
	}

	public void run() {
		while (!isInterrupted()) {
			ImageTransThread next;
			synchronized (this.manager.lock) {
				if (this.manager.threads == null || this.manager.threads.size() == 0) {
					return;
				}
				next = (ImageTransThread) this.manager.threads.elementAt(0);
			}
			if (next.getState() == Thread.State.NEW) {
				next.start();
			}
			try {
				next.join();
			} catch (InterruptedException e) {
				return;
			}
			this.manager.onFinished(next);
		}
	}
}
