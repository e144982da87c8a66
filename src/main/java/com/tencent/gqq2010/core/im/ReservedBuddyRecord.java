package com.tencent.gqq2010.core.im;

import java.util.Vector;

/**
 * The system contact (uin 10000) that collects system notices and advertisements.
 */
public class ReservedBuddyRecord extends CommonBuddyRecord {
	public static final long SYSTEM_UIN = 10000L;

	private Vector records = new Vector();

	public ReservedBuddyRecord() {
		super(SYSTEM_UIN);
		this.name = "";
	}

	@Override
	public short getType() {
		return 6;
	}

	public synchronized void addRecord(MsgRecord record) {
		this.records.addElement(record);
		this.unreadCount++;
		touch();
	}

	public Vector getRecords() {
		return this.records;
	}

	public int getMsgCount() {
		return this.records.size();
	}

	/**
	 * The newest notice; with remove set it is taken out of the list and counted as read.
	 */
	public synchronized MsgRecord getLastMsg(boolean remove) {
		if (this.records.isEmpty()) {
			return null;
		}
		MsgRecord last = (MsgRecord) this.records.lastElement();
		if (remove) {
			this.records.removeElementAt(this.records.size() - 1);
			if (this.unreadCount > 0) {
				this.unreadCount--;
			}
		}
		return last;
	}

	public synchronized void clear() {
		this.records.removeAllElements();
		this.unreadCount = 0;
	}
}
