/*
 * Serves buddy search to the search UI. Only query does any work: it returns the buddytable rows
 * whose suggest_intent_data_id, altername, nickname or pinyin columns contain the keyword. The
 * other operations are stubs that return 0, null or false.
 */
package com.tencent.qqv;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.tencent.gqq2010.utils.SearchDBTools;

public class SearchContentProvider extends ContentProvider {
	public static String authority = SearchContentProvider.class.getName();

	/**
	 * SearchBuddyActivity strips this prefix and one more char from a suggestion's data to read
	 * the uin.
	 */
	public static final Uri buddyUri = Uri.parse("content://" + authority + "/buddy");

	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Null args or an empty first arg return null, which callers treat as no results; uri,
		// projection, selection and sortOrder are not used.
		if (selectionArgs != null && (selectionArgs[0] != null && !selectionArgs[0].equals(""))) {
			SQLiteQueryBuilder sQueryBuilder = new SQLiteQueryBuilder();
			// Wrapping the keyword in % makes LIKE a substring match: "li" becomes "%li%", bound
			// once to each of the five placeholders below.
			String keyword = "%" + selectionArgs[0] + "%";
			sQueryBuilder.setTables("buddytable");
			
			String[] result_columns = new String[] { "_id", "suggest_intent_data_id", "altername", "pinyin_altername", "nickname", "pinyin_nickname", "suggest_text_1" };

			String[] where_args = new String[] { keyword, keyword, keyword, keyword, keyword };
			Cursor c = null;
			c = sQueryBuilder.query(SearchDBTools.getDatabase(), result_columns, "suggest_intent_data_id  LIKE ? or altername LIKE ? or pinyin_altername LIKE ? or nickname LIKE ? or pinyin_nickname LIKE ?", where_args, null, null, null);
			if (c != null) {
				// A cursor with no rows is closed and null is returned, so any non-null result has
				// its first row current.
				if (!c.moveToFirst()) {
					c.close();
					c = null;
					return c;
				}
			}
			return c;
		}
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
