/*
 * Persists one account's ksid blob in the qq_selfOption table, keyed by uin. updateKsid tries an
 * update of the row for this uin and falls back to an insert when no row changed, so uin and ksid
 * must be set before it is called. createFromCursor builds a new record that shares the same user.
 */
package com.tencent.gqq2010.core.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gqq2010.utils.db.SQLiteManager;
import com.tencent.gqq2010.utils.db.TableData;
import com.tencent.qphone.base.util.QLog;

class KsidRecord
	implements TableData
{
	long uin;
	byte[] ksid;
	final UserData user;

	KsidRecord(UserData user)
	{
		this.user = user;
	}

	@Override
	public TableData createFromCursor(Cursor cursor) {
		KsidRecord record = new KsidRecord(this.user);
		record.uin = cursor.getLong(cursor.getColumnIndex("uin"));
		record.ksid = cursor.getBlob(cursor.getColumnIndex("ksid"));
		return record;
	}

	public void updateKsid()
	{
		ContentValues cv = new ContentValues();
		cv.put("uin", Long.valueOf(this.uin));
		cv.put("ksid", this.ksid);

		// The return value is the number of rows changed; 0 means no row exists yet for this uin.
		int ret = SQLiteManager.update(this, "qq_selfOption", cv, "uin=?", new String[] { String.valueOf(this.uin) });
		QLog.v("Tobin", "*********update sksid********" + ret);
		if (ret == 0) {
			insert(SQLiteManager.getMainDatabase());
		}
	}

	@Override
	public void createTable(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS qq_selfOption(uin INTEGER PRIMARY KEY,ksid BLOB);");
	}

	@Override
	public long insert(SQLiteDatabase db) {
		// Creating the table here lets the first insert succeed on a fresh database.
		createTable(db);
		ContentValues cv = new ContentValues();
		cv.put("uin", Long.valueOf(this.uin));
		cv.put("ksid", this.ksid);
		long ret = db.insert("qq_selfOption", null, cv);
		QLog.v("Tobin", "*********insert sksid********" + ret);
		return ret;
	}
}
