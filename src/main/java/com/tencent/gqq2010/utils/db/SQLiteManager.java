/*
 * Static access point for the app's SQLite storage. It lazily builds three QQDbOpenHelper
 * instances: a named app database, one with a null name, and one opened directly from a file on
 * external storage. Inserts, queries, updates, deletes and counts run through TableData objects,
 * and each first calls ensureTable so the table exists on that helper. init and closeAll discard
 * the helpers so the getters rebuild them, and startInit checks external storage and prepares the
 * file on a background thread.
 */
package com.tencent.gqq2010.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.os.StatFs;

import com.tencent.gqq2010.utils.QLog;
import com.tencent.gqq2010.utils.SearchDBTools;
import com.tencent.qqv.UICore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SQLiteManager {
	private static Context context;
	/**
	 * Computed once when the class loads, from the external storage path at that moment.
	 */
	private static String dataDir = Environment.getExternalStorageDirectory()
			.getPath() + "/Tencent/QQ/data";
	private static String dbFilePath = dataDir + "/QQ_database";
	public static boolean sdCardAvailable;
	private static boolean closed;
	private static Vector waiters;
	private static QQDbOpenHelper mainHelper;
	private static QQDbOpenHelper defaultHelper;
	private static QQDbOpenHelper sdCardHelper;

	/**
	 * Closing the helpers makes the getters rebuild them with the new context, and a null context
	 * changes nothing.
	 */
	public static void init(Context context) {
		if (context != null) {
			SQLiteManager.context = context;
			closeAll();
		}
	}

	/**
	 * The file is prepared in DbInitThread only when checkStorage reports enough space, but closed
	 * is cleared either way.
	 */
	public static void startInit() {
		QLog.log("DDD", "**********SQL init**********");
		if (checkStorage()) {
			new DbInitThread().start();
		}

		closed = false;
	}

	/**
	 * Returns false only when creating the file throws, and the directory is made first so the
	 * file has a parent.
	 */
	static boolean prepareFiles() {

		// 创建目录
		File dir = new File(dataDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// 创建文件
		File file = new File(dbFilePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				return false;
			}
		}

		return true;
	}

	public static int update(TableData tableData, String table,
			ContentValues content, String whereClause, String[] whereArgs) {
		QQDbOpenHelper helper = getMainHelper();
		return update(helper, tableData, table, content, whereClause,
				whereArgs);
	}

	/**
	 * Returns 0 when the helper is null or the table cannot be ensured, otherwise the number of
	 * rows updated.
	 */
	public static int update(QQDbOpenHelper helper, TableData tableData,
			String table, ContentValues content, String whereClause,
			String[] whereArgs) {
		int count = 0;
		if (helper != null && ensureTable(helper, tableData)) {
			SQLiteDatabase db = getWritableDb(helper);
			count = db.update(table, content, whereClause, whereArgs);
		}
		return count;
	}

	public static int delete(QQDbOpenHelper helper, TableData tableData,
			String table, String whereClause, String[] whereArgs) {
		// Starts at -1 so callers can tell an unavailable database from a delete that matched no
		// rows.
		int count = -1;
		if (helper != null && ensureTable(helper, tableData)) {
			SQLiteDatabase db = getWritableDb(helper);
			count = db.delete(table, whereClause, whereArgs);
		}
		return count;
	}

	public static int delete(TableData tableData, String table,
			String whereClause, String[] whereArgs) {
		QQDbOpenHelper defaultDbHelper = getMainHelper();
		return delete(defaultDbHelper, tableData, table, whereClause,
				whereArgs);
	}

	/**
	 * Any exception while opening becomes null, which ensureTable checks before the other
	 * operations use the database.
	 */
	private static SQLiteDatabase getWritableDb(QQDbOpenHelper helper) {
		try {
			return helper.getWritableDatabase();
		} catch (SQLiteException e) {
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * sql is appended after WHERE as raw text and params bind its placeholders, and the count
	 * stays 0 if the helper or table is unavailable.
	 */
	public static int count(QQDbOpenHelper helper, TableData data,
			String table, String sql, String[] params) {
		int count = 0;
		if (helper != null && ensureTable(helper, data)) {
			SQLiteDatabase db = getWritableDb(helper);
			Cursor cursor = db.rawQuery("SELECT count(*) FROM " + table
					+ " WHERE " + sql, params);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				count = cursor.getInt(0);
			}
			cursor.close();
		}
		return count;
	}

	public static long insert(TableData tableData) {
		// Stays -1 unless ensureTable succeeds on the main helper; otherwise it is whatever
		// TableData.insert returns.
		long rowId = -1;
		QQDbOpenHelper helper = getMainHelper();
		if (ensureTable(helper, tableData)) {
			rowId = tableData.insert(getMainDatabase());
		}
		return rowId;
	}

	public static TableData queryFirst(TableData tabledata, String table,
			String[] columns, String selection, String[] selectionArgs) {

		QQDbOpenHelper helper = getMainHelper();
		return queryFirst(helper, tabledata, table, columns, selection,
				selectionArgs, null, null, null, null);
	}

	/**
	 * Runs the full query and keeps the first row, so without a limit every match is still read,
	 * and null means no match.
	 */
	public static TableData queryFirst(QQDbOpenHelper helper,
			TableData tabledata, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		TableData tmpData = null;
		List list = query(helper, tabledata, table, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
		if (list != null && list.size() > 0) {
			tmpData = (TableData) list.get(0);
		}
		return tmpData;
	}

	/**
	 * Builds a SQLite "offset,count" limit from a 1-based page index plus an extra offset. For
	 * pageIndex 3, pageSize 20 and offset 5 it gives "45,20", page 1 with no offset gives "20",
	 * and a pageSize of 0 or less leaves the limit empty.
	 */
	public static List queryPage(QQDbOpenHelper helper, TableData tabledata,
			String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, int pageIndex, int pageSize, int offset) {
		String limit = "";
		if (pageSize > 0) {
			if (pageIndex <= 1 && offset <= 0) {
				limit = pageSize + "";
			} else {
				limit = ((pageIndex - 1) * pageSize + offset) + "," + pageSize;
			}
		}
		return query(helper, tabledata, table, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
	}

	public static List query(TableData tabledata, String table,
			String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {

		QQDbOpenHelper helper = getMainHelper();
		return query(helper, tabledata, table, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
	}

	/**
	 * @return 装有查询结果数据的List
	 */
	public static List query(QQDbOpenHelper helper, TableData tabledata,
			String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		// Never null: the list stays empty when the helper or table is unavailable.
		List list = new ArrayList();
		if (helper != null && ensureTable(helper, tabledata)) {
			SQLiteDatabase db = getWritableDb(helper);
			if (db.isOpen()) {
				Cursor cursor = db.query(table, columns, selection,
						selectionArgs, groupBy, having, orderBy, limit);

				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					TableData data;
					do {
						// tabledata serves as a prototype, and each row becomes a new TableData
						// built from the cursor's current position.
						data = tabledata.createFromCursor(cursor);
						list.add(data);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Calls createTable only the first time a given TableData class is seen by this helper. The
	 * record is keyed by class name and not by the table argument, so one class used with two
	 * table names triggers createTable once. Returns false only when no database could be opened.
	 */
	private static boolean ensureTable(QQDbOpenHelper dbHelper,
			TableData tabledata) {
		boolean result = false;
		SQLiteDatabase db = getWritableDb(dbHelper);
		if (db == null) {
			result = false;
		} else {
			String tableName = tabledata.getClass().getCanonicalName();
			if (!dbHelper.createdTables.containsKey(tableName)) {
				tabledata.createTable(db);
				dbHelper.createdTables.put(tableName.toString(), tableName);
			}
			result = true;
		}
		return result;
	}

	/**
	 * Copies every row of a table between two helpers in pages of 10000, then empties the source
	 * table if any rows were copied.
	 */
	public static boolean moveTable(QQDbOpenHelper fromDbHelper,
			QQDbOpenHelper toDbHelper, TableData tabledata, String table) {
		boolean suc = false;
		if (fromDbHelper != null && toDbHelper != null
				&& ensureTable(fromDbHelper, tabledata)
				&& ensureTable(toDbHelper, tabledata)) {
			QLog.log("DDD", "**********moveTable**********");
			List list = null;
			int pageSize = 10000;
			int i = 1;
			SQLiteDatabase toDb = toDbHelper.getWritableDatabase();
			if (toDb.isOpen()) {
				// Stops once a page returns fewer than pageSize rows; with exactly 10000 rows, the
				// second page returns 0 and ends the loop.
				do {
					list = queryPage(fromDbHelper, tabledata, table, null,
							null, null, null, null, null, i, pageSize, 0);
					int c = list.size();
					if (c > 0) {
						for (Object obj : list) {
							TableData data = (TableData) obj;

							data.insert(toDb);
						}
						i++;
					}
				} while (list.size() >= pageSize);
			}
			// i passes 1 only after a page with rows, so an empty source is left untouched.
			if (i > 1) {
				SQLiteDatabase fromDb = fromDbHelper.getWritableDatabase();
				fromDb.delete(table, null, null);
			}
			// True whenever both tables were ensured, even if nothing was copied or the target
			// database was closed.
			suc = true;
		}

		return suc;
	}

	public static void setContext(Context context) {
		SQLiteManager.context = context;
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * May return null, since the main helper logs and swallows SQLiteException.
	 */
	public static SQLiteDatabase getMainDatabase() {
		QQDbOpenHelper mainHelper = getMainHelper();
		SQLiteDatabase db = mainHelper.getWritableDatabase();
		return db;
	}

	public static SQLiteDatabase getDefaultDatabase() {
		QQDbOpenHelper defaultHelper = getDefaultHelper();
		SQLiteDatabase db = defaultHelper.getWritableDatabase();
		return db;
	}

	/**
	 * Available only when external storage is mounted and at least 1 MiB is free after setting
	 * aside 4 blocks. For example, with 4096-byte blocks and 260 free blocks, 256 × 4096 =
	 * 1,048,576 bytes, which passes.
	 */
	public static boolean checkStorage() {
		sdCardAvailable = "mounted".equals(Environment.getExternalStorageState());
		if (sdCardAvailable) {
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(new File(sdcard).getPath());
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks() - 4L;
			if (blockSize * blocks < 1024 * 1024) {
				sdCardAvailable = false;
			}
		}
		return sdCardAvailable;
	}

	/**
	 * Created lazily for the database named QQ_database. Without a set context it takes the
	 * application context from UICore, and it throws a RuntimeException if that is null.
	 */
	public static QQDbOpenHelper getMainHelper() {
		if (mainHelper == null) {
			if (context == null) {
				context = UICore.getInstance().getContext().getApplicationContext();

				if (context == null) {
					throw new RuntimeException("context not set");
				}
			}
			mainHelper = new QQDbOpenHelper(context, "QQ_database");
		}
		return mainHelper;
	}

	/**
	 * Same lazy pattern with a null name, which SQLiteOpenHelper treats as an in-memory database.
	 */
	public static QQDbOpenHelper getDefaultHelper() {
		if (defaultHelper == null) {
			if (context == null) {
				context = UICore.getInstance().getContext().getApplicationContext();
				if (context == null) {
					throw new RuntimeException("context not set");
				}
			}
			defaultHelper = new QQDbOpenHelper(context, null);
		}
		return defaultHelper;
	}

	public static QQDbOpenHelper getSdCardHelper() {
		if (sdCardHelper == null) {
			if (context == null) {
				context = UICore.getInstance().getContext().getApplicationContext();
				if (context == null) {
					throw new RuntimeException("context not set");
				}
			}
			// useCustomPath makes this helper open dbFilePath on external storage directly.
			sdCardHelper = new QQDbOpenHelper(context, dbFilePath);
			sdCardHelper.useCustomPath = true;
		}
		return sdCardHelper;
	}

	/**
	 * Waiters are woken before the helpers close, and each helper is nulled so the next getter
	 * call builds a fresh one.
	 */
	public static void closeAll() {
		notifyWaiters();
		if (mainHelper != null) {
			mainHelper.close();
			mainHelper = null;
		}
		if (defaultHelper != null) {
			defaultHelper.close();
			defaultHelper = null;
		}
		if (sdCardHelper != null) {
			sdCardHelper.close();
			sdCardHelper = null;
		}
		SearchDBTools.closeDatabase();
	}

	private static void notifyWaiters() {
		// closed is set before the notify, which happens while holding the vector's lock.
		closed = true;
		if (waiters != null) {
			synchronized (waiters) {
				waiters.notifyAll();
			}
		}
	}

}
