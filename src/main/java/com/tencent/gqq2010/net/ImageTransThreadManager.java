/*
 * Queues ImageTransThread objects for one TransferWorker and keeps the last ended thread for each
 * row and task. addThread appends under lock, notifies it and starts a worker if none is alive.
 * removeTask cancels and interrupts the matching entries. onFinished moves a thread from the queue
 * into finished, replacing any earlier one with the same index and taskId. resend queues a copy of
 * that thread, because a Thread cannot be started twice.
 */
package com.tencent.gqq2010.net;

import java.util.Vector;

public class ImageTransThreadManager {
	/**
	 * Guards threads and finished; addThread's notify wakes whatever waits on it.
	 */
	final Object lock = new Object();
	/**
	 * Stays null until the first addThread, and the counting methods treat null as empty.
	 */
	Vector threads = null;
	/** Threads that have run, one per row and task, so a transfer can be sent again. */
	final Vector finished = new Vector();
	private Thread worker = null;
	int capacity;

	public ImageTransThreadManager(int capacity) {
		this.capacity = capacity;
	}

	/**
	 * Starts no worker for an empty queue, and replaces a worker that has died or been stopped.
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
						if (((ImageTransThread) threads.elementAt(i)).isAlive()) {
							((ImageTransThread) threads.elementAt(i)).setCancelled(true);
							((ImageTransThread) threads.elementAt(i)).interrupt();
						}
						// i-- rechecks the slot the next element shifted into, so every match is
						// removed, not just the first.
						threads.remove(i--);
					}
				}
		}
	}

	public void addThread(ImageTransThread t) {
		if (threads == null) {
			threads = new Vector();
		}
		synchronized (lock) {
			threads.addElement(t);
			lock.notify();
		}
		ensureWorker();
	}

	/** Called by TransferWorker when t has ended. */
	void onFinished(ImageTransThread t) {
		synchronized (lock) {
			threads.removeElement(t);
			// Keeps at most one ended thread per index and taskId, the most recent.
			ImageTransThread old = find(finished, t.getIndex(), t.getTaskId());
			if (old != null) {
				finished.removeElement(old);
			}
			finished.addElement(t);
		}
	}

	private static ImageTransThread find(Vector list, int index, long taskId) {
		for (int i = 0; list != null && i < list.size(); i++) {
			ImageTransThread t = (ImageTransThread) list.elementAt(i);
			if (t.getIndex() == index && t.getTaskId() == taskId) {
				return t;
			}
		}
		return null;
	}

	/** Runs the queued transfer of that row and task again if the worker was stopped. */
	public void resumeTask(int index, long taskId) {
		synchronized (lock) {
			if (find(threads, index, taskId) == null) {
				return;
			}
		}
		ensureWorker();
	}

	/** Queues the transfer that row and task last ran once more, as after a failure. */
	public void resend(int index, long taskId) {
		ImageTransThread old;
		synchronized (lock) {
			old = find(finished, index, taskId);
			if (old != null) {
				finished.removeElement(old);
			}
		}
		if (old != null) {
			// Queues a copy because the ended thread object cannot be started again.
			addThread(old.copy());
		}
	}

	public void stopWorker() {
		if (worker != null && worker.isAlive()) {
			// Interrupts and forgets the worker; a later addThread or resumeTask starts a new one.
			worker.interrupt();
		}
		worker = null;
	}
}
