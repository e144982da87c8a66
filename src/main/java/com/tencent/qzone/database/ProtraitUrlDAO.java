package com.tencent.qzone.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Portrait URLs by uin, in the table "portrait_url".
 */
public class ProtraitUrlDAO extends BaseDAO {
	static ProtraitUrlDAO instance = null;

	public static synchronized ProtraitUrlDAO getInstance() {
		if (instance == null)
			instance = new ProtraitUrlDAO();
		return instance;
	}

	@Override
	String getCreateSql() {
		return "CREATE TABLE portrait_url (id INTEGER PRIMARY KEY, url TEXT)";
	}

	/** The stored ProtraitUrlData of the id, or null. */
	public synchronized Object query(long id) {
		if (db == null)
			return null;
		Cursor cursor = db.rawQuery("SELECT url FROM portrait_url WHERE id = ?", new String[] { String.valueOf(id) });
		try {
			if (!cursor.moveToFirst())
				return null;
			ProtraitUrlData data = new ProtraitUrlData();
			data.id = id;
			data.url = cursor.getString(0);
			return data;
		} finally {
			cursor.close();
		}
	}

	/** Inserts the row, or replaces the one of the same id. */
	public synchronized void save(ProtraitUrlData data) {
		if (db == null)
			return;
		ContentValues values = new ContentValues();
		values.put("id", Long.valueOf(data.id));
		values.put("url", data.url);
		db.replace("portrait_url", null, values);
	}
}
