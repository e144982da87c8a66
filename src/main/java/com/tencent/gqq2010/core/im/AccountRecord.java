/*
 * Keeps remembered login accounts as rows of qq_accounts through the TableData calls: insert
 * writes uin and isDefault, and createFromCursor rebuilds a record with the same owner. Equality
 * and hash use only uin.
 */
package com.tencent.gqq2010.core.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gqq2010.utils.db.TableData;

/**
 * A remembered login account, a row of qq_accounts. Equal by uin.
 */
public class AccountRecord implements TableData {
	final GlobalData owner;
	public long uin;
	public boolean isDefault;

	public AccountRecord(GlobalData owner, long uin) {
		this(owner, uin, false);
	}

	public AccountRecord(GlobalData owner, long uin, boolean isDefault) {
		this.owner = owner;
		this.uin = uin;
		this.isDefault = isDefault;
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS qq_accounts (_ID INTEGER PRIMARY KEY AUTOINCREMENT,uin INTEGER,isDefault INTEGER);");
	}

	@Override
	public long insert(SQLiteDatabase db) {
		// Creating the table first lets the first insert work on a new database; IF NOT EXISTS
		// makes later calls harmless.
		createTable(db);
		ContentValues cv = new ContentValues();
		cv.put("uin", Long.valueOf(this.uin));
		cv.put("isDefault", Boolean.valueOf(this.isDefault));
		return db.insert("qq_accounts", null, cv);
	}

	@Override
	public TableData createFromCursor(Cursor cursor) {
		// isDefault counts as true only when the stored value is 1.
		return new AccountRecord(this.owner, cursor.getLong(cursor.getColumnIndex("uin")),
				cursor.getInt(cursor.getColumnIndex("isDefault")) == 1);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AccountRecord && ((AccountRecord) o).uin == this.uin;
	}

	@Override
	public int hashCode() {
		// Folds the high and low halves of uin, matching equals.
		return (int) (this.uin ^ (this.uin >>> 32));
	}
}
