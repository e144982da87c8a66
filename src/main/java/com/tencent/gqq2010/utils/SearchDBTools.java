/*
 * Keeps the SQLite table buddytable with one row per buddy, keyed by the uin text in
 * suggest_intent_data_id. Each row holds the alias, the nickname, their pinyin spellings from
 * CnToSpell and a display text "name (uin)". getDatabase reopens the default database whenever the
 * handle is missing or closed, and creates the table if it is absent. refresh hands a buddy vector
 * to a SearchDBUpdater thread through the static records, updatePending and cancelled fields, and
 * cancel and closeDatabase stop that thread by setting cancelled.
 */
package com.tencent.gqq2010.utils;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.gqq2010.utils.db.SQLiteManager;
import com.tencent.qqv.CnToSpell;

import java.util.Vector;

public class SearchDBTools {
	private static SQLiteDatabase database;
	static boolean updatePending;
	static Thread updateThread;
	static boolean cancelled;
	static Vector records;

	public static SQLiteDatabase prepareTable() {
		// 获取
		getDatabase();
		// 创建表
		database.execSQL("CREATE TABLE IF NOT EXISTS buddytable (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, suggest_intent_data_id, altername, pinyin_altername, nickname, pinyin_nickname, suggest_text_1);");
		// 清空表数据
		database.delete("buddytable", null, null);
		return database;
	}
	/**
	 * Blanks every column, the uin key included, so later updates by this uin match no row and
	 * updateBuddy inserts a new one.
	 */
	public static void resetBuddy(long uin) {
		ContentValues values = new ContentValues();
		values.put("suggest_intent_data_id", "");
		values.put("altername", "");
		values.put("pinyin_altername", "");
		values.put("nickname", "");
		values.put("pinyin_nickname", "");
		values.put("suggest_text_1", "");
		getDatabase().update("buddytable", values, "suggest_intent_data_id='"
				+ uin + "'", null);
	}
	/**
	 * For name "Tom" and uin 12345, suggest_text_1 becomes "Tom (12345)"; the nickname columns are
	 * left as they are.
	 */
	public static void updateAlterName(long uin, String name) {
		ContentValues values = new ContentValues();
		values.put("altername", name);
		values.put("pinyin_altername", CnToSpell.toSpell(name));
		values.put("suggest_text_1", new StringBuilder().append(name)
				.append(" (").append(uin).append(")").toString());
		getDatabase().update("buddytable", values, "suggest_intent_data_id='"
				+ uin + "'", null);
	}
	/**
	 * A thread that is still running only gets the new vector and the pending flag, and restarts
	 * its pass with them; otherwise the table is emptied and a new thread is started.
	 */
	public static void refresh(Vector buddies) {
		records = buddies;
		updatePending = true;
		if ((updateThread == null) || (!updateThread.isAlive())) {
			cancelled = false;
			prepareTable();
			updateThread = new SearchDBUpdater();
			updateThread.start();
		}
	}
	public static boolean insertBuddy(BuddyRecord buddy) {
		boolean result = false;
		ContentValues values = buildValues(buddy);
		values.put("suggest_intent_data_id", Long.toString(buddy.getUin()));
		try {
			result = getDatabase().insert("buddytable", "_id", values) > 0L;
		} catch (Exception e) {
		}
		return result;
	}
	/**
	 * records is the vector passed to refresh, so this empties the caller's vector as well.
	 */
	public static void cancel() {
		cancelled = true;
		if (records != null)
			records.removeAllElements();
	}
	/**
	 * Returns false when no row matched, even if the fallback insert succeeds.
	 */
	public static boolean updateBuddy(BuddyRecord buddy) {
		boolean result = true;
		ContentValues values = buildValues(buddy);

		long affectedRows = getDatabase().update("buddytable", values,
				"suggest_intent_data_id=?",
				new String[] { String.valueOf(buddy.getUin()) });

		if (affectedRows <= 0L) {
			insertBuddy(buddy);
			result = false;
		}
		return result;
	}
	/**
	 * Null or empty names are left out so an update keeps the stored columns; the uin key is not
	 * included, and insertBuddy adds it itself.
	 */
	private static ContentValues buildValues(BuddyRecord buddy) {
		ContentValues values = new ContentValues();
		String altername = buddy.getAlterName();
		if ((altername != null) && (altername.length() > 0)) {
			values.put("altername", altername);
			String pinyin_altername = CnToSpell.toSpell(altername);
			if ((pinyin_altername != null) && (pinyin_altername.length() > 0)) {
				values.put("pinyin_altername", pinyin_altername);
			}
		}
		String nickname = buddy.getNickName();
		if ((nickname != null) && (nickname.length() > 0)) {
			values.put("nickname", nickname);
			String pinyin_nickname = CnToSpell.toSpell(nickname);
			if ((pinyin_nickname != null) && (pinyin_nickname.length() > 0)) {
				values.put("pinyin_nickname", pinyin_nickname);
			}
		}
		values.put("suggest_text_1",
				new StringBuilder().append(buddy.getDisplayName()).append(" (").append(buddy.getUin())
						.append(")").toString());
		return values;
	}
	public static SQLiteDatabase getDatabase() {
		if ((null == database) || (!database.isOpen())) {
			database = SQLiteManager.getDefaultDatabase();
			database.execSQL("CREATE TABLE IF NOT EXISTS buddytable (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, suggest_intent_data_id, altername, pinyin_altername, nickname, pinyin_nickname, suggest_text_1);");
		}

		return database;
	}
	public static void closeDatabase() {
		cancelled = true;
		if (database != null) {
			if (database.isOpen()) {
				database.close();
			}
			database = null;
		}
	}
}
