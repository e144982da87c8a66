package com.tencent.qzone.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One SQLite database per DAO, opened by init under the name the caller gives. Before init the
 * database is null and the DAOs answer nothing.
 */
abstract class BaseDAO {
	SQLiteDatabase db = null;

	abstract String getCreateSql();

	public synchronized void init(Context context, String dbName) {
		if (db != null)
			return;
		db = new SQLiteOpenHelper(context, dbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase database) {
				database.execSQL(getCreateSql());
			}

			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}
}
