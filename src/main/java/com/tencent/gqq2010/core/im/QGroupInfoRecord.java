/*
 * Holds one group's details and, in memory only, its member list and recent messages, and maps the
 * core fields to rows of qq_qGroupInfo. A static table shared by all instances keeps member nicks
 * and statuses by uin; updateMember fills it and getMemberNick reads it. refreshMessages reloads
 * the group's latest stored messages through QQ.getUserData, and release drops them together with
 * the member list and unread count. Only selfUin, number, id, type, name, memo, flag and dirty
 * pass through insert and createFromCursor; the other fields keep their defaults after a load.
 */
package com.tencent.gqq2010.core.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gqq2010.utils.db.TableData;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A QQ group (cluster). uin is the group number users see, groupId the internal code the server
 * puts in group messages. flag 1 blocks the group's messages. Rows of qq_qGroupInfo keep the
 * group list of each account.
 */
public class QGroupInfoRecord extends CommonBuddyRecord implements TableData {
	/** Probe record used to create the table. */
	public static final QGroupInfoRecord template = new QGroupInfoRecord(0L);

	/** Nick and status of every group member seen, by uin. */
	static final Hashtable members = new Hashtable();

	/**
	 * Written to the dirty column as 1 or 0 and restored from it.
	 */
	public boolean dirty;
	/**
	 * The account this row belongs to, stored as selfUin; it stays 0 until code in this package
	 * sets it before insert.
	 */
	long ownerAccount;
	private long groupId;
	private byte groupType;
	private String memo = "";
	private String intro = "";
	private long groupClass;
	private byte authType;
	private long ownerUin;
	/**
	 * Never null: setMemberUins turns null into an empty array and release resets it.
	 */
	private long[] memberUins = new long[0];
	private byte flag;
	private byte joinState;
	/**
	 * Filled only by refreshMessages and emptied only by release.
	 */
	private Vector groupMessages = new Vector();

	public QGroupInfoRecord(long groupNumber) {
		super(groupNumber);
	}

	/**
	 * Records a member's nick and status for every group that lists it.
	 */
	public static void updateMember(long uin, short status, String nick) {
		// The table holds one entry per uin, however many groups list that member; a first
		// sighting creates it and later calls overwrite status and nick, null included.
		QGroupMember member = (QGroupMember) members.get(Long.valueOf(uin));
		if (member == null) {
			member = new QGroupMember(uin);
			members.put(Long.valueOf(uin), member);
		}
		member.status = status;
		member.nick = nick;
	}

	/**
	 * Nick of a group member, or the uin as text when unknown.
	 */
	public static String getMemberNick(long uin) {
		QGroupMember member = (QGroupMember) members.get(Long.valueOf(uin));
		// A missing member, or a null or empty nick, gives the uin as text, e.g. 12345 gives
		// "12345".
		return member == null || member.nick == null || member.nick.length() == 0 ? String.valueOf(uin) : member.nick;
	}

	@Override
	public short getType() {
		// 5 marks group records, next to 6 for the system contact in ReservedBuddyRecord.
		return 5;
	}

	public long getGroupNumber() {
		// The group number is kept in the inherited uin field, so getGroupNumber and getGroupUin
		// return the same value.
		return this.uin;
	}

	public long getGroupUin() {
		return this.uin;
	}

	public long getGroupId() {
		return this.groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public long getGroupCode() {
		// Same value as getGroupId.
		return this.groupId;
	}

	public byte getGroupType() {
		return this.groupType;
	}

	public void setGroupType(byte groupType) {
		this.groupType = groupType;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public String getGroupName() {
		return getName();
	}

	public void setMemo(String memo) {
		this.memo = memo == null ? "" : memo;
	}

	public String getNotice() {
		return this.memo;
	}

	public void setInfo(String intro) {
		this.intro = intro == null ? "" : intro;
	}

	public String getInfo() {
		return this.intro;
	}

	public void setGroupClass(long groupClass) {
		this.groupClass = groupClass;
	}

	public long getGroupClass() {
		return this.groupClass;
	}

	public void setAuthType(byte authType) {
		this.authType = authType;
	}

	public byte getAuthType() {
		return this.authType;
	}

	public void setOwnerUin(long ownerUin) {
		this.ownerUin = ownerUin;
	}

	public long getCreator() {
		return this.ownerUin;
	}

	public long[] getMemberUins() {
		return this.memberUins;
	}

	public void setMemberUins(long[] memberUins) {
		this.memberUins = memberUins == null ? new long[0] : memberUins;
	}

	public byte getFlag() {
		return this.flag;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public byte getJoinState() {
		return this.joinState;
	}

	public void setJoinState(byte joinState) {
		this.joinState = joinState;
	}

	/**
	 * Messages of the group that arrived while logged in, newest first.
	 */
	public Vector getGroupMessages() {
		return this.groupMessages;
	}

	public MsgRecord getLastMsgRecord() {
		// null until refreshMessages has loaded something.
		return this.groupMessages.isEmpty() ? null : (MsgRecord) this.groupMessages.firstElement();
	}

	/**
	 * Reloads the latest stored messages of the group.
	 */
	public void refreshMessages() {
		// Fetching before clearing keeps the old messages if the lookup throws, and the same
		// Vector is refilled in place so holders of getGroupMessages see the new contents.
		Vector recent = QQ.getUserData().getMsgs(this.uin, 20);
		this.groupMessages.removeAllElements();
		this.groupMessages.addAll(recent);
	}

	/**
	 * Drops the members and messages held in memory.
	 */
	public void release() {
		this.memberUins = new long[0];
		this.groupMessages.removeAllElements();
		this.unreadCount = 0;
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		// Only a subset of the fields has a column.
		db.execSQL("CREATE TABLE IF NOT EXISTS qq_qGroupInfo (_ID INTEGER PRIMARY KEY AUTOINCREMENT,selfUin INTEGER,groupNumber INTEGER,groupId INTEGER,groupType INTEGER,name TEXT,memo TEXT,flag INTEGER,dirty INTEGER);");
	}

	ContentValues toValues() {
		ContentValues cv = new ContentValues();
		cv.put("selfUin", Long.valueOf(this.ownerAccount));
		cv.put("groupNumber", Long.valueOf(this.uin));
		cv.put("groupId", Long.valueOf(this.groupId));
		cv.put("groupType", Integer.valueOf(this.groupType));
		cv.put("name", this.name);
		cv.put("memo", this.memo);
		cv.put("flag", Integer.valueOf(this.flag));
		cv.put("dirty", Boolean.valueOf(this.dirty));
		return cv;
	}

	@Override
	public long insert(SQLiteDatabase db) {
		return db.insert("qq_qGroupInfo", null, toValues());
	}

	@Override
	public TableData createFromCursor(Cursor cursor) {
		// The group number goes through the constructor as uin.
		QGroupInfoRecord rec = new QGroupInfoRecord(cursor.getLong(cursor.getColumnIndex("groupNumber")));
		rec.ownerAccount = cursor.getLong(cursor.getColumnIndex("selfUin"));
		rec.groupId = cursor.getLong(cursor.getColumnIndex("groupId"));
		rec.groupType = (byte) cursor.getInt(cursor.getColumnIndex("groupType"));
		// name and memo bypass their setters, so a NULL column leaves them null.
		rec.name = cursor.getString(cursor.getColumnIndex("name"));
		rec.memo = cursor.getString(cursor.getColumnIndex("memo"));
		rec.flag = (byte) cursor.getInt(cursor.getColumnIndex("flag"));
		rec.dirty = cursor.getInt(cursor.getColumnIndex("dirty")) == 1;
		return rec;
	}
}
