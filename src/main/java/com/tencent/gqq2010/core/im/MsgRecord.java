/*
 * Holds one chat message in memory and maps it to and from a row of qq_msgHistory through the
 * TableData methods. A record is built with a constructor or create. saveTo then fills in the
 * owning account and conversation, makes sure the table exists, inserts the row and keeps the new
 * row id. save later rewrites only state, path, filePath and unread on that row. createFromCursor
 * rebuilds a record from a query row, picture names included. deleteHistory and onStorageReady
 * work on the table in the main and SD-card databases through SQLiteManager.
 */
package com.tencent.gqq2010.core.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gqq2010.core.comm.FileMsg;
import com.tencent.gqq2010.utils.db.QQDbOpenHelper;
import com.tencent.gqq2010.utils.db.SQLiteManager;
import com.tencent.gqq2010.utils.db.TableData;

import java.util.Vector;

/**
 * One chat message, and a row of qq_msgHistory (main database and SD-card database).
 * type: 0 buddy, 2 group, 6 system notice, 10 advertisement. msgType: 1 text, 3 file, 4 group
 * picture, 5/6 video notices. selfUin/uin are the account and the conversation the row belongs to.
 */
public class MsgRecord implements TableData {
	/**
	 * Shared by deleteHistory, onStorageReady, save and insert; the SQL in createTable spells the
	 * name out again.
	 */
	static final String TABLE = "qq_msgHistory";

	/**
	 * -1 marks a record that was never inserted; save writes nothing while it is negative, and
	 * only saveTo or createFromCursor give it a row id.
	 */
	private long rowId = -1L;
	/**
	 * selfUin and uin are set only by saveTo or createFromCursor; the constructors leave them 0.
	 */
	private long selfUin;
	private long uin;
	private int type;
	private long senderUin;
	private long receiverUin;
	private long groupUin;
	private int msgType;
	public String content = "";
	private String senderName = "";
	public String path = "";
	public String filePath = "";
	private String fileName = "";
	private int fileId;
	private int fileType;
	private long fileSize;
	private int state;
	private boolean unread = true;
	private boolean offline;
	private long time;
	/**
	 * Picture names; insert joins them into the pics column and createFromCursor splits them back;
	 * callers reach the Vector through getPicList.
	 */
	private Vector picList = new Vector();
	/**
	 * Set by setFileMsg, which also copies the file fields; this link itself is not stored in the
	 * database.
	 */
	public FileMsg fileMsg;

	public MsgRecord() {
	}

	/**
	 * A message from senderUin to receiverUin.
	 */
	public MsgRecord(int type, long senderUin, long receiverUin, int msgType, String content) {
		this.type = type;
		this.senderUin = senderUin;
		this.receiverUin = receiverUin;
		this.msgType = msgType;
		// Null content becomes empty, so a freshly built record never inserts or returns null
		// content.
		this.content = content == null ? "" : content;
		// Creation time in wall-clock milliseconds, stored as timeflag; setTime can replace it.
		this.time = System.currentTimeMillis();
	}

	public MsgRecord(int type, long senderUin, long receiverUin, int msgType, String content, FileMsg fileMsg) {
		this(type, senderUin, receiverUin, msgType, content);
		setFileMsg(fileMsg);
	}

	/**
	 * A message the user sends to uin (a buddy, or a group for type 2), already read.
	 */
	public static MsgRecord create(int type, long uin, int msgType, String content, FileMsg fileMsg) {
		// The sender is the logged-in account, so isOutgoing holds; e.g. create(2, 123456, 1,
		// "hi", null) also sets groupUin 123456, and getPeerUin then returns 123456.
		MsgRecord rec = new MsgRecord(type, QQ.getSelfUin(), uin, msgType, content, fileMsg);
		if (type == 2) {
			rec.groupUin = uin;
		}
		// Outgoing messages start read, unlike the field default of true.
		rec.unread = false;
		return rec;
	}

	private void setFileMsg(FileMsg fileMsg) {
		this.fileMsg = fileMsg;
		if (fileMsg != null) {
			this.fileId = fileMsg.fileId;
			this.fileType = fileMsg.fileType;
			this.fileSize = fileMsg.fileSize;
			this.fileName = fileMsg.fileName;
			this.state = fileMsg.state;
			// The copied fields are values taken at this moment; later changes inside the FileMsg
			// are not mirrored into them, while the back-reference lets the FileMsg reach this
			// record.
			fileMsg.setMsgRecord(this);
		}
	}

	/**
	 * Deletes the history of selfUin with uin, or all of selfUin's history when uin is 0, in both
	 * databases.
	 */
	public static void deleteHistory(long selfUin, long uin) {
		// uin 0 widens the filter to the whole account: deleteHistory(111, 0) binds {"111"}, while
		// deleteHistory(111, 222) also requires uin=222.
		String where = uin == 0 ? "selfUin=?" : "selfUin=? AND uin=?";
		String[] args = uin == 0 ? new String[] { "" + selfUin } : new String[] { "" + selfUin, "" + uin };
		SQLiteManager.delete(SQLiteManager.getMainHelper(), new MsgRecord(), TABLE, where, args);
		// The SD-card copy is touched only while the card is available, so rows stored there are
		// deleted as well whenever it is present.
		if (SQLiteManager.sdCardAvailable) {
			SQLiteManager.delete(SQLiteManager.getSdCardHelper(), new MsgRecord(), TABLE, where, args);
		}
	}

	/**
	 * The SD-card database exists now: the history kept in the main database moves there.
	 */
	public static void onStorageReady() {
		QQDbOpenHelper sd = SQLiteManager.getSdCardHelper();
		SQLiteManager.moveTable(SQLiteManager.getMainHelper(), sd, new MsgRecord(), TABLE);
	}

	/**
	 * Stores this message as a row of selfUin's conversation with uin.
	 */
	public long saveTo(SQLiteDatabase db, long selfUin, long uin) {
		this.selfUin = selfUin;
		this.uin = uin;
		// Creating first lets the first save on a new database succeed; IF NOT EXISTS makes the
		// repeat on later saves harmless.
		createTable(db);
		// SQLiteDatabase.insert returns -1 on failure, which leaves the record counted as unsaved
		// for save.
		this.rowId = insert(db);
		return this.rowId;
	}

	/**
	 * Writes the changed state and path of a stored row.
	 */
	public int save(SQLiteDatabase db) {
		// A record that was never saved, or a missing database, updates no rows and returns 0.
		if (this.rowId < 0 || db == null) {
			return 0;
		}
		ContentValues cv = new ContentValues();
		cv.put("state", Integer.valueOf(this.state));
		cv.put("path", this.path);
		cv.put("filePath", this.filePath);
		cv.put("unread", Boolean.valueOf(this.unread));
		// Returns the number of updated rows: 1 while the row exists, 0 once it has been deleted,
		// for example by deleteHistory.
		return db.update(TABLE, cv, "_ID=?", new String[] { "" + this.rowId });
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS qq_msgHistory (_ID INTEGER PRIMARY KEY AUTOINCREMENT,selfUin INTEGER,uin INTEGER,timeflag INTEGER,type INTEGER,senderUin INTEGER,receiverUin INTEGER,groupUin INTEGER,msgType INTEGER,content TEXT,senderName TEXT,path TEXT,filePath TEXT,fileName TEXT,fileId INTEGER,fileType INTEGER,fileSize INTEGER,state INTEGER,unread INTEGER,offline INTEGER,pics TEXT);");
	}

	@Override
	public long insert(SQLiteDatabase db) {
		ContentValues cv = new ContentValues();
		cv.put("selfUin", Long.valueOf(this.selfUin));
		cv.put("uin", Long.valueOf(this.uin));
		cv.put("timeflag", Long.valueOf(this.time));
		cv.put("type", Integer.valueOf(this.type));
		cv.put("senderUin", Long.valueOf(this.senderUin));
		cv.put("receiverUin", Long.valueOf(this.receiverUin));
		cv.put("groupUin", Long.valueOf(this.groupUin));
		cv.put("msgType", Integer.valueOf(this.msgType));
		cv.put("content", this.content);
		cv.put("senderName", this.senderName);
		cv.put("path", this.path);
		cv.put("filePath", this.filePath);
		cv.put("fileName", this.fileName);
		cv.put("fileId", Integer.valueOf(this.fileId));
		cv.put("fileType", Integer.valueOf(this.fileType));
		cv.put("fileSize", Long.valueOf(this.fileSize));
		cv.put("state", Integer.valueOf(this.state));
		cv.put("unread", Boolean.valueOf(this.unread));
		cv.put("offline", Boolean.valueOf(this.offline));
		// Each name is followed by a newline, e.g. {"a.jpg", "b.jpg"} becomes "a.jpg\nb.jpg\n"; an
		// empty list stores "".
		StringBuffer pics = new StringBuffer();
		for (int i = 0; i < this.picList.size(); i++) {
			pics.append(this.picList.elementAt(i)).append('\n');
		}
		cv.put("pics", pics.toString());
		return db.insert(TABLE, null, cv);
	}

	@Override
	public TableData createFromCursor(Cursor c) {
		MsgRecord rec = new MsgRecord();
		rec.rowId = c.getLong(c.getColumnIndex("_ID"));
		rec.selfUin = c.getLong(c.getColumnIndex("selfUin"));
		rec.uin = c.getLong(c.getColumnIndex("uin"));
		rec.time = c.getLong(c.getColumnIndex("timeflag"));
		rec.type = c.getInt(c.getColumnIndex("type"));
		rec.senderUin = c.getLong(c.getColumnIndex("senderUin"));
		rec.receiverUin = c.getLong(c.getColumnIndex("receiverUin"));
		rec.groupUin = c.getLong(c.getColumnIndex("groupUin"));
		rec.msgType = c.getInt(c.getColumnIndex("msgType"));
		rec.content = c.getString(c.getColumnIndex("content"));
		rec.senderName = c.getString(c.getColumnIndex("senderName"));
		rec.path = c.getString(c.getColumnIndex("path"));
		rec.filePath = c.getString(c.getColumnIndex("filePath"));
		rec.fileName = c.getString(c.getColumnIndex("fileName"));
		rec.fileId = c.getInt(c.getColumnIndex("fileId"));
		rec.fileType = c.getInt(c.getColumnIndex("fileType"));
		rec.fileSize = c.getLong(c.getColumnIndex("fileSize"));
		rec.state = c.getInt(c.getColumnIndex("state"));
		// Booleans put into ContentValues are stored by Android as 1 or 0, which is why 1 means
		// true here.
		rec.unread = c.getInt(c.getColumnIndex("unread")) == 1;
		rec.offline = c.getInt(c.getColumnIndex("offline")) == 1;
		String pics = c.getString(c.getColumnIndex("pics"));
		// A NULL column leaves the list empty; split drops the trailing empty piece and the length
		// check skips empty ones, so "a.jpg\nb.jpg\n" gives two names.
		if (pics != null) {
			String[] names = pics.split("\n");
			for (int i = 0; i < names.length; i++) {
				if (names[i].length() > 0) {
					rec.picList.addElement(names[i]);
				}
			}
		}
		return rec;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return this.state;
	}

	public void setPath(String path) {
		// path and filePath are always set together, and null becomes "".
		this.path = path == null ? "" : path;
		this.filePath = this.path;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName == null ? "" : fileName;
	}

	public String getFileName() {
		return this.fileName;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public boolean isUnread() {
		return this.unread;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public boolean isOffline() {
		return this.offline;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getTime() {
		return this.time;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName == null ? "" : senderName;
	}

	public String getSenderName() {
		// Without a name the sender's uin is shown, e.g. senderUin 10001 gives "10001".
		if (this.senderName != null && this.senderName.length() > 0) {
			return this.senderName;
		}
		return String.valueOf(this.senderUin);
	}

	public void setGroupUin(long groupUin) {
		this.groupUin = groupUin;
	}

	public long getGroupUin() {
		return this.groupUin;
	}

	public long getSenderUin() {
		return this.senderUin;
	}

	public long getReceiverUin() {
		return this.receiverUin;
	}

	/**
	 * The other side of the conversation: the group for group messages, else whichever of
	 * sender and receiver is not the user.
	 */
	public long getPeerUin() {
		// A group message whose groupUin is still 0 falls through to the sender/receiver rule.
		if (this.type == 2 && this.groupUin != 0) {
			return this.groupUin;
		}
		// E.g. with the account 111 and a message from 222 to 111, isOutgoing is false and 222 is
		// returned.
		return isOutgoing() ? this.receiverUin : this.senderUin;
	}

	public boolean isOutgoing() {
		// Compares with the account logged in at call time, not with the stored selfUin.
		return this.senderUin == QQ.getSelfUin();
	}

	public String getContent() {
		return this.content;
	}

	public int getMsgType() {
		return this.msgType;
	}

	public int getType() {
		return this.type;
	}

	public int getIndex() {
		// Row id narrowed to int; -1 for a record never saved.
		return (int) this.rowId;
	}

	public int getFileId() {
		return this.fileId;
	}

	public int getFileType() {
		return this.fileType;
	}

	public long getFileSize() {
		return this.fileSize;
	}

	/**
	 * Names of the pictures a group message carries.
	 */
	public Vector getPicList() {
		return this.picList;
	}

	public FileMsg getFileMsg() {
		return this.fileMsg;
	}
}
