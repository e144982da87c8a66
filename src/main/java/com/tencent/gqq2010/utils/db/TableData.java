package com.tencent.gqq2010.utils.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * One row type of a table: SQLiteManager creates the table on first use, maps query rows back
 * into objects and inserts through it.
 */
public interface TableData {
	void createTable(SQLiteDatabase db);

	long insert(SQLiteDatabase db);

	TableData createFromCursor(Cursor cursor);
}
