/*
 * Maps one row of the qq_global table to fields and back: createTable makes the table when it is
 * absent, insert writes the current fields as a new row, and createFromCursor reads the cursor's
 * current row into a new instance. Columns are looked up by name, so the spellings in all three
 * methods must stay the same.
 */
package com.tencent.gqq2010.core.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gqq2010.utils.db.TableData;

/**
 * One global setting of one account, a row of qq_global: key 1..19, an integer or a blob value.
 */
public class SettingData implements TableData {
	final GlobalData owner;
	public int key;
	public long integerValue;
	public byte[] blobValue;
	public long uin;

	public SettingData(GlobalData owner) {
		this.owner = owner;
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS qq_global (_ID INTEGER PRIMARY KEY AUTOINCREMENT,key INTEGER,integerValue INTEGER,bloBValue BLOB,uin INTEGER);");
	}

	@Override
	public long insert(SQLiteDatabase db) {
		ContentValues cv = new ContentValues();
		cv.put("key", Integer.valueOf(this.key));
		cv.put("integerValue", Long.valueOf(this.integerValue));
		// A null blobValue is put as a null value, so the row holds SQL NULL for the blob.
		cv.put("bloBValue", this.blobValue);
		cv.put("uin", Long.valueOf(this.uin));
		return db.insert("qq_global", null, cv);
	}

	@Override
	public TableData createFromCursor(Cursor cursor) {
		// The new record takes the owner of the instance it is called on, so every record read
		// through one template shares that GlobalData.
		SettingData data = new SettingData(this.owner);
		data.key = cursor.getInt(cursor.getColumnIndex("key"));
		data.integerValue = cursor.getLong(cursor.getColumnIndex("integerValue"));
		data.blobValue = cursor.getBlob(cursor.getColumnIndex("bloBValue"));
		data.uin = cursor.getLong(cursor.getColumnIndex("uin"));
		return data;
	}
}
