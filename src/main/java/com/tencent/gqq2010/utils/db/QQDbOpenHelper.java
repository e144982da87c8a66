/*
 * SQLiteOpenHelper at schema version 2 that either hands off to Android's helper or, when
 * useCustomPath is set, opens databaseName directly as a file path and manages that connection
 * itself. onCreate creates nothing; SQLiteManager creates tables lazily and records each one in
 * createdTables. Upgrading drops every table whose name starts with "qq".
 */
package com.tencent.gqq2010.utils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QQDbOpenHelper extends SQLiteOpenHelper {
	private SQLiteDatabase customDatabase;
	private String databaseName;
	/**
	 * When true, SQLiteOpenHelper is bypassed, so no version check or onUpgrade runs for this
	 * database.
	 */
	public boolean useCustomPath;

	/**
	 * Keyed by TableData class name, and read and filled by SQLiteManager.ensureTable.
	 */
	Map createdTables = new ConcurrentHashMap();

	QQDbOpenHelper(Context context, String dbName) {
		super(context, dbName, null, 2);
		databaseName = dbName;
	}

	@Override
	public void close() {
		if (useCustomPath) {
			if (customDatabase != null && customDatabase.isOpen()) {
				customDatabase.close();
			}
			customDatabase = null;
		} else {
			super.close();
		}
	}

	@Override
	protected void finalize() {
		try {
			close();
		} catch (Exception e) {
		}
	}

	/**
	 * 防止同步调用aNdroid的SQLiteOpenHelper。
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = null;
		if (useCustomPath) {
			// The connection is reopened after close or on first use, and the synchronized method
			// keeps two threads from opening it at once.
			if (customDatabase == null || !customDatabase.isOpen()) {
				customDatabase = SQLiteDatabase.openOrCreateDatabase(
						databaseName, null);
			}
			db = customDatabase;
		} else {
			// On SQLiteException the error is logged and null is returned instead of throwing.
			try {
				db = super.getWritableDatabase();
			} catch (SQLiteException e) {
				Log.e("QQDbOpenHelper", "getWritableDatabase failed: " + databaseName, e);
			}
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Lists every table through sqlite_master, and dropped tables are not recreated here.
		Cursor cursor = db.query("sqlite_master", new String[] { "\"name\"" },
				"type=?", new String[] { "table" }, null, null, null);
		if (null != cursor) {
			cursor.moveToFirst();
			do {
				String tableName = cursor.getString(0);
				if (tableName.startsWith("qq")) {
					db.execSQL("DROP TABLE " + tableName);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
	}
}
