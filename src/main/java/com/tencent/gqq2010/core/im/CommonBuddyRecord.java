package com.tencent.gqq2010.core.im;

import java.util.Vector;

/**
 * An entry of a contact list: a buddy, a QQ group or the reserved system contact. Keyed by uin;
 * keeps the unread count and the time of the last activity.
 */
public class CommonBuddyRecord {
	public long uin;
	protected String name = "";
	protected short faceId;
	protected short status;
	protected int unreadCount;
	protected int groupIndex;
	protected long lastActive;

	public CommonBuddyRecord(long uin) {
		this.uin = uin;
	}

	public long getUin() {
		return this.uin;
	}

	public String getName() {
		return (this.name == null || this.name.length() == 0) ? String.valueOf(this.uin) : this.name;
	}

	public String getNickName() {
		return getName();
	}

	public short getFaceId() {
		return this.faceId;
	}

	public int getFaceIndex() {
		return this.faceId / 3;
	}

	public short getStatus() {
		return this.status;
	}

	public short getType() {
		return 0;
	}

	public int getUnreadCount() {
		return this.unreadCount;
	}

	public int getUnreadNum() {
		return this.unreadCount;
	}

	public void setUnreadCount(int count) {
		this.unreadCount = count < 0 ? 0 : count;
	}

	public void setUnreadNum(int count) {
		setUnreadCount(count);
	}

	/**
	 * Marks the record as the latest one touched, which orders the recent list.
	 */
	public void touch() {
		this.lastActive = System.currentTimeMillis();
	}

	public long getLastActive() {
		return this.lastActive;
	}

	public void setGroupIndex(int index) {
		this.groupIndex = index;
	}

	public boolean isEditable() {
		return QQ.isValidUin(this.uin) && this.uin != QQ.getSelfUin();
	}

	/**
	 * Number of stored history rows with this contact.
	 */
	public int getMessageCount() {
		return QQ.getUserData().getMsgCount(this.uin);
	}

	/**
	 * One page of the stored history with this contact (see MsgHistoryManager.getMessages).
	 */
	public Vector queryMessages(int page, int size, long time, int direction) {
		return QQ.getUserData().getMsgsPage(this.uin, page, size, time, direction);
	}

	/**
	 * Stores a message of the conversation with this contact in the history.
	 */
	public void addMsgRecord(MsgRecord record) {
		if (record != null) {
			QQ.getUserData().addMsg(this.uin, record);
			touch();
		}
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && ((CommonBuddyRecord) o).uin == this.uin;
	}

	@Override
	public int hashCode() {
		return (int) (this.uin ^ (this.uin >>> 32));
	}
}
