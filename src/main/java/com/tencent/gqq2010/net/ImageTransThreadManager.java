package com.tencent.gqq2010.net;

import java.util.Vector;

/**
 * Holds queued transfer threads and keeps at most one TransferWorker alive while the queue is
 * non-empty.
 */
public class ImageTransThreadManager {
	final Object lock = new Object();
	Vector threads = null;
	private Thread worker = null;
	int capacity;

	public ImageTransThreadManager(int capacity) {
		this.capacity = capacity;
	}

	/**
	 * A worker is started only when work is queued and the previous one is missing or has ended.
	 */
	private void ensureWorker() {
		if (threads.size() == 0) {
			return;
		}
		if (worker == null || !worker.isAlive()) {
			worker = new TransferWorker(this);
			worker.start();
		}
	}

	public int getCount() {
		return threads == null ? 0 : threads.size();
	}

	public int countByTaskId(long taskId) {
		int ret = 0;
		if (threads == null)
			return ret;
		for (int i = 0; i < threads.size(); i++) {
			if (((ImageTransThread) threads.elementAt(i)).getTaskId() == taskId) {
				ret++;
			}
		}
		return ret;
	}

	public void removeTask(int id, long taskId) {
		synchronized (lock) {
			if (threads != null)
				for (int i = 0; i < threads.size(); i++) {
					if (((ImageTransThread) threads.elementAt(i)).getIndex() == id && ((ImageTransThread) threads.elementAt(i)).getTaskId() == taskId) {
						// The thread is marked cancelled before the interrupt so it ends without
						// reporting failure.
						if (((ImageTransThread) threads.elementAt(i)).isAlive()) {
							((ImageTransThread) threads.elementAt(i)).setCancelled(true);
							((ImageTransThread) threads.elementAt(i)).interrupt();
						}
						threads.remove(i);
					}
				}
		}
	}

	public void addThread(ImageTransThread t) {
		if (threads == null) {
			threads = new Vector();
		}
		// notify wakes one thread waiting on lock after a new transfer is queued.
		synchronized (lock) {
			threads.addElement(t);
			lock.notify();
		}
		ensureWorker();
	}

	public void stopWorker() {
		if (worker != null && worker.isAlive()) {
			worker.interrupt();
		}
		worker = null;
	}
}
