package com.tencent.gqq2010.core.im;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One of an account's contact lists ("buddy", "black", "recent", "smsmobile"): the records in
 * display order and a map by uin, with the load and sync state UserData keeps for it.
 */
public class RecordList {
	final UserData user;
	public final String key;
	public Vector list = new Vector();
	public Hashtable map = new Hashtable();
	public long ownerUin;
	public boolean dirty;
	public boolean loaded;
	public boolean pending;
	public boolean cleared;
	public boolean written;
	public long loadTime;
	public long lastAccess;

	public RecordList(UserData user, String key) {
		this.user = user;
		this.key = key;
	}

	public Vector getItems() {
		return this.list;
	}

	/**
	 * Replaces the records (same Vector object kept, so holders see the change) and rebuilds the
	 * map.
	 */
	public synchronized void setItems(Vector items) {
		Vector copy = new Vector(items);
		this.list.removeAllElements();
		this.map.clear();
		for (int i = 0; i < copy.size(); i++) {
			add((CommonBuddyRecord) copy.elementAt(i));
		}
	}

	/**
	 * Appends a record, or replaces the one with the same uin in place.
	 */
	public synchronized void add(CommonBuddyRecord rec) {
		CommonBuddyRecord old = (CommonBuddyRecord) this.map.get(Long.valueOf(rec.uin));
		if (old != null) {
			int index = this.list.indexOf(old);
			if (index >= 0) {
				this.list.setElementAt(rec, index);
			} else {
				this.list.addElement(rec);
			}
		} else {
			this.list.addElement(rec);
		}
		this.map.put(Long.valueOf(rec.uin), rec);
	}

	public synchronized CommonBuddyRecord remove(long uin) {
		CommonBuddyRecord old = (CommonBuddyRecord) this.map.remove(Long.valueOf(uin));
		if (old != null) {
			this.list.removeElement(old);
		}
		return old;
	}

	public CommonBuddyRecord find(long uin) {
		return (CommonBuddyRecord) this.map.get(Long.valueOf(uin));
	}

	public synchronized void clear() {
		this.list.removeAllElements();
		this.map.clear();
		this.loaded = false;
		this.dirty = false;
	}
}
