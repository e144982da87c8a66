/*
 * Stores typed settings in one key/value table, qq_collectiveData, where each integer key owns a
 * row with long, text and blob columns. Each put first updates only the column for its type. If no
 * row matched, it inserts a full row with the other columns left at 0 or null. Each get reads the
 * first row for the key and returns 0, false or null when there is none, setting lastFound to 1 as
 * a miss marker. Booleans share the integer column as 1 or 0.
 */
package com.tencent.gqq2010.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gqq2010.utils.db.SQLiteManager;
import com.tencent.gqq2010.utils.db.TableData;

public class CollectiveDataManager
{
	/**
	 * Set to 1 by a getter that finds no row, and back to 0 by getLong, getString, getBytes or
	 * getChars when they find one.
	 */
	private static int lastFound = 0;

	public static long getLong(int key) {
		CollectiveData data = (CollectiveData)SQLiteManager.queryFirst(new CollectiveData(), 
			"qq_collectiveData", null, "key=?", new String[] { String.valueOf(key) });
		if (data != null) {
			lastFound = 0;
			// A missing row and a stored 0 both return 0; lastFound tells them apart.
			return data.longValue;
		}

		lastFound = 1;
		return 0L;
	}

	public static void putLong(int key, long value)
	{
		SQLiteDatabase db = SQLiteManager.getMainDatabase();

		ContentValues c = new ContentValues();
		c.put("integerValue", Long.valueOf(value));

		CollectiveData docoment = new CollectiveData();
		// An existing row keeps its text and blob columns; only integerValue changes.
		if (SQLiteManager.update(docoment, "qq_collectiveData", c, "key=?", new String[] { 
			String.valueOf(key) }) == 0) {
			docoment = new CollectiveData();
			docoment.key = key;
			docoment.longValue = value;
			docoment.insert(db);
		}
	}

	public static void putString(int key, String value)
	{
		SQLiteDatabase db = SQLiteManager.getMainDatabase();

		ContentValues c = new ContentValues();
		c.put("textValue", value);

		CollectiveData docoment = new CollectiveData();
		if (SQLiteManager.update(docoment, "qq_collectiveData", c, "key=?", new String[] { 
			String.valueOf(key) }) == 0) {
			docoment = new CollectiveData();
			docoment.key = key;
			docoment.stringValue = value;
			// The new row's integerValue is 0, since longValue defaults to 0, and its blob is
			// null.
			docoment.insert(db);
		}
	}

	public static void putBoolean(int key, boolean value)
	{
		SQLiteDatabase db = SQLiteManager.getMainDatabase();

		ContentValues c = new ContentValues();
		// The value is passed as the text "1" or "0", which SQLite converts to an integer for a
		// column declared INTEGER.
		c.put("integerValue", String.valueOf(value ? 1 : 0));

		CollectiveData docoment = new CollectiveData();
		if (SQLiteManager.update(docoment, "qq_collectiveData", c, "key=?", new String[] { 
			String.valueOf(key) }) == 0) {
			docoment = new CollectiveData();
			docoment.key = key;
			docoment.longValue = (value ? 1L : 0L);
			docoment.insert(db);
		}
	}

	public static void putBytes(int key, byte[] value) {
		SQLiteDatabase db = SQLiteManager.getMainDatabase();

		ContentValues c = new ContentValues();
		c.put("bloBValue", value);

		CollectiveData docoment = new CollectiveData();
		if (SQLiteManager.update(docoment, "qq_collectiveData", c, "key=?", new String[] { 
			String.valueOf(key) }) == 0) {
			docoment = new CollectiveData();
			docoment.key = key;
			docoment.bytesValue = value;
			docoment.insert(db);
		}
	}

	public static boolean getBoolean(int key) {
		CollectiveData data = (CollectiveData)SQLiteManager.queryFirst(new CollectiveData(), 
			"qq_collectiveData", null, "key=?", new String[] { String.valueOf(key) });
		if (data != null) {
			// Any non-zero integerValue reads as true.
			return (data.longValue != 0L);
		}
		lastFound = 1;
		return false;
	}

	public static String getString(int key)
	{
		CollectiveData data = (CollectiveData)SQLiteManager.queryFirst(new CollectiveData(), 
			"qq_collectiveData", null, "key=?", new String[] { String.valueOf(key) });
		if (data != null) {
			lastFound = 0;
			return data.stringValue;
		}

		lastFound = 1;
		return null;
	}

	public static byte[] getBytes(int key) {
		CollectiveData data = (CollectiveData)SQLiteManager.queryFirst(new CollectiveData(), 
			"qq_collectiveData", null, "key=?", new String[] { String.valueOf(key) });
		if (data != null) {
			lastFound = 0;
			return data.bytesValue;
		}

		lastFound = 1;
		return null;
	}

	public static char[] getChars(int key) {
		CollectiveData data = (CollectiveData)SQLiteManager.queryFirst(new CollectiveData(), 
			"qq_collectiveData", null, "key=?", new String[] { String.valueOf(key) });
		if (data != null) {
			lastFound = 0;
			// Returns the text column as a new char array.
			return data.stringValue.toCharArray();
		}

		lastFound = 1;
		return null;
	}

	/**
	 * One row of qq_collectiveData.
	 */
	static class CollectiveData implements TableData {
		int key;
		long longValue;
		String stringValue;
		byte[] bytesValue;

		@Override
		public void createTable(SQLiteDatabase db) {
			// Making key an INTEGER PRIMARY KEY keeps it unique, so the update-then-insert pattern
			// leaves one row per key.
			db.execSQL("CREATE TABLE IF NOT EXISTS qq_collectiveData (key INTEGER PRIMARY KEY,integerValue INTEGER,textValue TEXT,bloBValue BLOB);");
		}

		@Override
		public long insert(SQLiteDatabase db) {
			createTable(db);
			ContentValues cv = new ContentValues();
			cv.put("key", Integer.valueOf(this.key));
			cv.put("integerValue", Long.valueOf(this.longValue));
			cv.put("textValue", this.stringValue);
			cv.put("bloBValue", this.bytesValue);
			return db.insert("qq_collectiveData", null, cv);
		}

		@Override
		public TableData createFromCursor(Cursor cursor) {
			CollectiveData data = new CollectiveData();
			data.key = cursor.getInt(cursor.getColumnIndex("key"));
			data.longValue = cursor.getLong(cursor.getColumnIndex("integerValue"));
			data.stringValue = cursor.getString(cursor.getColumnIndex("textValue"));
			data.bytesValue = cursor.getBlob(cursor.getColumnIndex("bloBValue"));
			return data;
		}
	}
}
