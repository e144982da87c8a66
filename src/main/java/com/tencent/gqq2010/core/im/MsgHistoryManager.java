/*
 * Reads, writes and counts chat history rows in qq_msgHistory, scoped to the logged-in account's
 * uin from user.selfInfo and a peer uin. Paged reads go through queryMessages over two databases,
 * the main one and the SD card one, and counts add the results of both. Saves go only to the main
 * database through MsgRecord.saveTo. Where a method holds both monitors, it takes the instance
 * monitor before lock.
 */
package com.tencent.gqq2010.core.im;

import android.database.sqlite.SQLiteDatabase;

import com.tencent.gqq2010.utils.db.QQDbOpenHelper;
import com.tencent.gqq2010.utils.db.SQLiteManager;

import java.util.List;
import java.util.Vector;

class MsgHistoryManager
{
	final UserData user;

	public MsgHistoryManager(UserData user)
	{
		this.historyLimit = 180;
		this.lock = new Object();

		this.user = user;
	}

	// A non-zero time base and direction restrict the query to records after (direction > 0) or before it
	private List<MsgRecord> queryMessages(QQDbOpenHelper db, long uin, int offset,
			int count, long timeBase, int direction) {
		List ret;
		// Example: a timeBase of 0 or a direction of 0 returns the newest rows first, starting at
		// offset. Direction 1 with timeBase T gives rows with timeflag above T in ascending order.
		// Direction -1 gives rows below T in descending order.
		if ((timeBase == 0L) || (direction == 0)) {
			ret = SQLiteManager.queryPage(db, new MsgRecord(), "qq_msgHistory", null, "selfUin=? AND uin=?", 
							new String[] { "" + this.user.selfInfo.uin, "" + uin }, null, null, "timeflag desc", offset, count, 0);
		}
		else {
			String sign;
			String order;
			if (direction > 0) {
				order = "";
				sign = ">";
			} else {
				order = " desc";
				sign = "<";
			}

			ret = SQLiteManager.queryPage(db, new MsgRecord(), "qq_msgHistory", null, 
							"selfUin=? AND uin=?" + " AND timeflag" + sign + "?", 
							new String[] { "" + this.user.selfInfo.uin, 
															"" + uin, "" + timeBase }, 
										null, null, "timeflag" + order, offset, count, 0);
		}
		return ret;
	}

	synchronized void saveRecord(long uin, MsgRecord msg)
	{
		// A null message or a zero peer uin is skipped without error.
		if ((msg != null) && (uin != 0)) {
			SQLiteDatabase db = SQLiteManager.getMainDatabase();
			msg.saveTo(db, this.user.selfInfo.uin, uin);
		}
	}

	final int historyLimit;
	Object lock;

	public synchronized Vector getRecentMessages(long uin, int count)
	{
		synchronized (this.lock) {
			Vector msgs = new Vector(count);

			long selfUin = this.user.selfInfo.uin;
			QQDbOpenHelper db = SQLiteManager.getMainHelper();
			// Ordering by _ID desc takes the most recently inserted rows, from the main database
			// only, limited to count.
			List list = SQLiteManager.query(db, new MsgRecord(), 
				"qq_msgHistory", null, "selfUin=? AND uin=?", new String[] { selfUin + "", 
				"" + uin }, 
				null, null, "_ID desc", 
				String.valueOf(count));

			for (int i = 0; (i < list.size()) && (i < count); ++i) {
				msgs.add((MsgRecord)list.get(i));
			}

			return msgs;
		}
	}

	// Reads one database first and tops up from the other; newer-direction results are returned in reverse order
	public Vector getMessages(long uin, int start, int limit, long timestamp, int x) {
		synchronized (this.lock) {
			Vector msgs = new Vector();
			List list;
			int size;
			// Positive x reads the SD card database first and the main one second; otherwise the
			// order is swapped. The second query asks only for the shortfall, e.g. limit 20 with
			// 12 found asks for 8.
			if (x > 0) {
				list = queryMessages(SQLiteManager.getSdCardHelper(), uin, start, limit, timestamp, x);
				size = list.size();
				if (size < limit)
					list.addAll(queryMessages(SQLiteManager.getMainHelper(), uin, start, limit - size, timestamp, x));
			}
			else
			{
				list = queryMessages(SQLiteManager.getMainHelper(), uin, start, limit, timestamp, x);
				size = list.size();
				if (size < limit) {
					list.addAll(queryMessages(SQLiteManager.getSdCardHelper(), uin, start, limit - size, timestamp, x));
				}
			}

			if (x > 0) {
				for (int i = list.size() - 1; i >= 0; --i)
					msgs.add((MsgRecord)list.get(i));
			}
			else {
				for (int i = 0; i < list.size(); ++i)
					msgs.add((MsgRecord)list.get(i));
			}

			return msgs;
		}
	}

	public synchronized void deleteMessages(long selfUin, long uin)
	{
		MsgRecord.deleteHistory(selfUin, uin);
	}

	public synchronized void saveMessages(long uin, Vector msgs)
	{
		if ((msgs == null) || (msgs.size() == 0)) {
			return;
		}
		// The caller's vector is copied and then emptied before any write, so it ends empty.
		Object[] list = new Object[msgs.size()];
		msgs.copyInto(list);
		msgs.removeAllElements();

		synchronized (this.lock) {
			// Saving from the last element to the first writes the vector's tail before its head.
			for (int i = list.length - 1; i > -1; --i)
				saveRecord(uin, (MsgRecord)list[i]);
		}
	}

	public boolean hasMessages()
	{
		return (countMessages() > 0);
	}

	public boolean hasMessagesWith(long uin)
	{
		return (countMessagesWith(uin) > 0);
	}

	public int countMessages() {
		synchronized (this.lock) {
			// The counts from the main database and the SD card database are added together.
			return SQLiteManager.count(SQLiteManager.getMainHelper(), new MsgRecord(), "qq_msgHistory", "selfUin=?", new String[] { "" + this.user.selfInfo.uin }) + 
			SQLiteManager.count(SQLiteManager.getSdCardHelper(), new MsgRecord(), "qq_msgHistory", "selfUin=?", new String[] { "" + this.user.selfInfo.uin });
		}
	}

	public int countMessagesWith(long uin)
	{
		synchronized (this.lock) {
			return SQLiteManager.count(SQLiteManager.getMainHelper(), new MsgRecord(), "qq_msgHistory", "selfUin=? AND uin=?", 
							new String[] { "" + this.user.selfInfo.uin, 
															"" + uin }) + 
							SQLiteManager.count(SQLiteManager.getSdCardHelper(), new MsgRecord(), "qq_msgHistory", "selfUin=? AND uin=?", 
							new String[] { "" + this.user.selfInfo.uin, 
															"" + uin });
		}
	}

	public synchronized void clearMessagesWith(long uin)
	{
		MsgRecord.deleteHistory(this.user.selfInfo.uin, uin);
	}
}
