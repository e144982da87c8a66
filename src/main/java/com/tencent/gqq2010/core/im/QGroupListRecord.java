/*
 * Tracks a group list for one uin: an in-memory Vector of items, plus a row in qq_qGroupList_main
 * holding the item count and a finished flag. save writes size and flag by uin and inserts a row
 * when none matched, keeping the new row id. clear resets only the in-memory state, so a later
 * save is needed to persist it.
 */
package com.tencent.gqq2010.core.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gqq2010.utils.db.SQLiteManager;
import com.tencent.gqq2010.utils.db.TableData;

import java.util.Vector;

class QGroupListRecord
	implements TableData
{
	public long uin;
	final UserData user;
	boolean finished;
	Vector items;
	private long rowId;

	QGroupListRecord(UserData user)
	{
		this.user = user;
		this.finished = false;
		this.items = new Vector();
		// -1 marks a record that has no row id yet.
		this.rowId = -1L;
	}

	@Override
	public TableData createFromCursor(Cursor cursor) {
		QGroupListRecord record = new QGroupListRecord(this.user);
		record.rowId = cursor.getLong(cursor.getColumnIndex("_ID"));
		// Only the row id and the finished flag are read back; uin and items stay at their
		// defaults.
		record.finished = (1 == cursor.getInt(cursor.getColumnIndex("isQGroupListFinished")));
		return record;
	}

	public Vector getItems()
	{
		return this.items;
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS qq_qGroupList_main (_ID INTEGER PRIMARY KEY AUTOINCREMENT,uin INTEGER,size INTEGER,isQGroupListFinished INTEGER);");
	}

	public long getRowId()
	{
		return this.rowId;
	}

	@Override
	public long insert(SQLiteDatabase db) {
		createTable(db);
		ContentValues cv = new ContentValues();
		cv.put("uin", Long.valueOf(this.uin));
		cv.put("size", Integer.valueOf(this.items.size()));
		cv.put("isQGroupListFinished", Boolean.valueOf(this.finished));
		return db.insert("qq_qGroupList_main", null, cv);
	}

	public void clear() {
		this.items.removeAllElements();
		this.finished = false;
	}

	// Updates the existing row, inserting one if nothing was updated
	public void save() {
		ContentValues cv = new ContentValues();
		cv.put("size", Integer.valueOf(this.items.size()));
		cv.put("isQGroupListFinished", Boolean.valueOf(this.finished));
		// The update matches by uin, so uin must be set before save is called.
		if (SQLiteManager.update(this, "qq_qGroupList_main", cv, "uin=?", 
			new String[] { String.valueOf(this.uin) }) == 0)
			this.rowId = insert(SQLiteManager.getMainDatabase());
	}
}
