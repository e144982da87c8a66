/*
 * Reads and writes an account's stored data in the main database through static methods that take
 * the account or its uin. db() runs before table access so the record list, buddy group and group
 * info tables exist. saveRecordList and saveSettings replace all rows of the account by a delete
 * and reinserts inside one transaction. The load methods return null when no row matches, which
 * lets callers tell a list that was never stored from an empty one. A QQ group list is one row in
 * qq_qGroupList_main plus one qq_qGroupInfo row per group, keyed by selfUin.
 */
package com.tencent.gqq2010.core.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gqq2010.utils.db.SQLiteManager;

import java.util.List;
import java.util.Vector;

/**
 * Stores an account's data in the main database: own profile (qq_selfInfo), ksid
 * (qq_selfOption), contact lists (qq_recordList), buddy groups (qq_buddyGroup) and the QQ group
 * list (qq_qGroupList_main with its groups in qq_qGroupInfo).
 */
public class UserDataManager {
	/**
	 * Rows of every account and every list share this table; selfUin and listKey pick out one
	 * list.
	 */
	private static final String LIST_TABLE = "qq_recordList";
	private static final String GROUP_TABLE = "qq_buddyGroup";

	private UserDataManager() {
	}

	/**
	 * Each call repeats the CREATE TABLE IF NOT EXISTS statements, which do nothing once the
	 * tables are there.
	 */
	private static SQLiteDatabase db() {
		SQLiteDatabase db = SQLiteManager.getMainDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS qq_recordList (_ID INTEGER PRIMARY KEY AUTOINCREMENT,selfUin INTEGER,listKey TEXT,uin INTEGER,recType INTEGER,kind INTEGER,nickname TEXT,alterName TEXT,signature TEXT,face INTEGER,groupId INTEGER,flags INTEGER);");
		db.execSQL("CREATE TABLE IF NOT EXISTS qq_buddyGroup (_ID INTEGER PRIMARY KEY AUTOINCREMENT,selfUin INTEGER,idx INTEGER,name TEXT,sortId INTEGER,seq INTEGER);");
		QGroupInfoRecord.template.createTable(db);
		return db;
	}

	public static UserData.SelfInfo loadSelfInfo(UserData user, long uin) {
		List list = SQLiteManager.query(new UserData.SelfInfo(user), "qq_selfInfo", null, "uin=?",
				new String[] { "" + uin }, null, null, null, null);
		// Only the first matching row is used.
		if (list == null || list.isEmpty()) {
			return null;
		}
		return (UserData.SelfInfo) list.get(0);
	}

	/**
	 * The profile of the default account, or null when there is none.
	 */
	public static UserData.SelfInfo loadDefaultSelfInfo(UserData user) {
		// A missing globalData or a default uin of 0 or less means there is no default account,
		// and no query is made.
		long uin = QQ.globalData == null ? 0 : QQ.globalData.getDefaultUin();
		return uin > 0 ? loadSelfInfo(user, uin) : null;
	}

	public static void saveSelfInfo(UserData user, UserData.SelfInfo info) {
		// A null profile or one without a positive uin is not written.
		if (info != null && info.uin > 0) {
			info.saveToDb();
		}
	}

	public static void removeSelfInfo(UserData user, long uin) {
		SQLiteManager.delete(new UserData.SelfInfo(user), "qq_selfInfo", "uin=?", new String[] { "" + uin });
	}

	public static KsidRecord loadKsid(UserData user, long uin) {
		List list = SQLiteManager.query(new KsidRecord(user), "qq_selfOption", null, "uin=?",
				new String[] { "" + uin }, null, null, null, null);
		return list == null || list.isEmpty() ? null : (KsidRecord) list.get(0);
	}

	/**
	 * The stored contact list key of account uin, or null when nothing was stored. Groups in the
	 * list come back as QGroupInfoRecord, buddies as BuddyRecord.
	 */
	public static RecordList loadRecordList(UserData user, long uin, String key) {
		// Rows are read in _ID order, the order saveRecordList inserted them, so the list keeps
		// its item order.
		Cursor c = db().query(LIST_TABLE, null, "selfUin=? AND listKey=?", new String[] { "" + uin, key }, null, null, "_ID");
		RecordList list = null;
		try {
			while (c.moveToNext()) {
				// The list is built on the first row, so a key without rows gives null rather than
				// an empty list.
				if (list == null) {
					list = new RecordList(user, key);
					list.ownerUin = uin;
				}
				long id = c.getLong(c.getColumnIndex("uin"));
				CommonBuddyRecord rec;
				// recType 5 marks a group row, as written by saveRecordList for a
				// QGroupInfoRecord; only its number and the name kept in the nickname column are
				// restored.
				if (c.getInt(c.getColumnIndex("recType")) == 5) {
					QGroupInfoRecord g = new QGroupInfoRecord(id);
					g.setName(c.getString(c.getColumnIndex("nickname")));
					rec = g;
				} else {
					BuddyRecord b = new BuddyRecord(id, (short) 20, (short) c.getInt(c.getColumnIndex("kind")));
					b.setNickname(c.getString(c.getColumnIndex("nickname")));
					b.setAlterName(c.getString(c.getColumnIndex("alterName")));
					b.setSignature(c.getString(c.getColumnIndex("signature")));
					b.setFace((short) c.getInt(c.getColumnIndex("face")));
					b.setGroupId(c.getInt(c.getColumnIndex("groupId")));
					b.setFlags(c.getInt(c.getColumnIndex("flags")));
					// Only buddies of the list keyed "buddy" are marked as friends; the same uin
					// loaded under "recent" is not.
					b.isFriend = "buddy".equals(key);
					rec = b;
				}
				list.add(rec);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public static RecordList loadRecentList(UserData user, long uin, String key) {
		return loadRecordList(user, uin, key);
	}

	/**
	 * Replaces the stored rows of the list with its current records.
	 */
	public static synchronized void saveRecordList(UserData user, long uin, RecordList list) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			// If an insert throws, endTransaction runs without setTransactionSuccessful and the
			// delete is rolled back, so the old rows stay.
			db.delete(LIST_TABLE, "selfUin=? AND listKey=?", new String[] { "" + uin, list.key });
			// The loop walks a copy of the items rather than the list's own collection.
			Vector items = new Vector(list.getItems());
			for (int i = 0; i < items.size(); i++) {
				CommonBuddyRecord rec = (CommonBuddyRecord) items.elementAt(i);
				ContentValues cv = new ContentValues();
				cv.put("selfUin", Long.valueOf(uin));
				cv.put("listKey", list.key);
				cv.put("uin", Long.valueOf(rec.uin));
				cv.put("recType", Integer.valueOf(rec instanceof QGroupInfoRecord ? 5 : 0));
				cv.put("kind", Integer.valueOf(rec.getType()));
				cv.put("nickname", rec.name);
				cv.put("face", Integer.valueOf(rec.getFaceId()));
				// Group rows leave alterName, signature, groupId and flags unset, so they hold
				// NULL; loadRecordList reads none of these for recType 5.
				if (rec instanceof BuddyRecord) {
					BuddyRecord b = (BuddyRecord) rec;
					cv.put("alterName", b.getAlterName());
					cv.put("signature", b.getSignature());
					cv.put("groupId", Integer.valueOf(b.getGroupId()));
					cv.put("flags", Integer.valueOf(b.getFlags()));
				}
				db.insert(LIST_TABLE, null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Reached only when no exception escapes the transaction.
		list.written = true;
	}

	public static void deleteRecordList(UserData user, long uin, String key) {
		db().delete(LIST_TABLE, "selfUin=? AND listKey=?", new String[] { "" + uin, key });
	}

	public static void clearRecentList(UserData user, long uin) {
		deleteRecordList(user, uin, "recent");
	}

	/**
	 * The stored buddy groups of account uin, or null when none were stored.
	 */
	public static SettingsStore loadSettings(UserData user, long uin) {
		// Rows come in idx order; saveSettings writes the same seq into every row, so the last row
		// read sets groupSeq.
		Cursor c = db().query(GROUP_TABLE, null, "selfUin=?", new String[] { "" + uin }, null, null, "idx");
		SettingsStore store = null;
		try {
			while (c.moveToNext()) {
				if (store == null) {
					store = new SettingsStore(user);
				}
				int idx = c.getInt(c.getColumnIndex("idx"));
				// This setter writes name and sortId straight into groupNames and groupIds at idx,
				// without reordering the slots.
				store.setSettingsStringWithInt(idx, c.getString(c.getColumnIndex("name")), c.getInt(c.getColumnIndex("sortId")));
				store.groupSeq = c.getLong(c.getColumnIndex("seq"));
			}
		} finally {
			c.close();
		}
		// The setters above marked the store dirty; it is cleared because its state now matches
		// the database.
		if (store != null) {
			store.dirty = false;
		}
		return store;
	}

	public static synchronized void saveSettings(UserData user, SettingsStore store) {
		long uin = user.getUin();
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			db.delete(GROUP_TABLE, "selfUin=?", new String[] { "" + uin });
			for (int i = 0; i < SettingsStore.MAX_GROUPS; i++) {
				// Index 0 is written even when empty, so a stored account keeps at least one row
				// and loadSettings returns a store instead of null. Example: names only at 0 and 3
				// with groupIds[1] = 3 give rows for idx 0, 1 (sortId 3, empty name) and 3.
				if (store.groupNames[i].length() == 0 && store.groupIds[i] == 0 && i != 0) {
					continue;
				}
				ContentValues cv = new ContentValues();
				cv.put("selfUin", Long.valueOf(uin));
				cv.put("idx", Integer.valueOf(i));
				cv.put("name", store.groupNames[i]);
				cv.put("sortId", Integer.valueOf(store.groupIds[i]));
				cv.put("seq", Long.valueOf(store.groupSeq));
				db.insert(GROUP_TABLE, null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static void deleteSettings(UserData user, long uin) {
		db().delete(GROUP_TABLE, "selfUin=?", new String[] { "" + uin });
	}

	/**
	 * The stored QQ group list of account uin with its groups, or null when none was stored.
	 */
	public static QGroupListRecord loadGroupList(UserData user, long uin) {
		// Called for its effect only: the group info table must exist before it is queried below.
		db();
		List rows = SQLiteManager.query(new QGroupListRecord(user), "qq_qGroupList_main", null, "uin=?",
				new String[] { "" + uin }, null, null, null, null);
		if (rows == null || rows.isEmpty()) {
			return null;
		}
		QGroupListRecord list = (QGroupListRecord) rows.get(0);
		list.uin = uin;
		List groups = SQLiteManager.query(QGroupInfoRecord.template, "qq_qGroupInfo", null, "selfUin=?",
				new String[] { "" + uin }, null, null, "_ID", null);
		// Groups are added in _ID order, the order saveGroupList inserted them.
		for (int i = 0; i < groups.size(); i++) {
			list.items.addElement(groups.get(i));
		}
		return list;
	}

	/**
	 * Stores the group list row and all its groups for account uin.
	 */
	public static synchronized void saveGroupList(long uin, QGroupListRecord list) {
		// A uin of 0 or less, or a null list, writes nothing.
		if (uin <= 0 || list == null) {
			return;
		}
		SQLiteDatabase db = db();
		list.uin = uin;
		// After the list row is saved, every group row of the account is deleted and the current
		// groups are inserted, each with uin as its ownerAccount.
		list.save();
		db.delete("qq_qGroupInfo", "selfUin=?", new String[] { "" + uin });
		Vector items = new Vector(list.items);
		for (int i = 0; i < items.size(); i++) {
			QGroupInfoRecord g = (QGroupInfoRecord) items.elementAt(i);
			g.ownerAccount = uin;
			g.insert(db);
		}
	}

	/**
	 * Updates the stored row of one group (the template only makes sure the table exists).
	 */
	public static void saveGroupRecord(QGroupInfoRecord group) {
		SQLiteDatabase db = db();
		// Groups with a number that QQ.isValidUin rejects, or without a positive owner account,
		// are not stored.
		if (group == null || !QQ.isValidUin(group.uin) || group.ownerAccount <= 0) {
			return;
		}
		// An update that changes no row means the group was not stored yet, so it is inserted
		// instead.
		if (db.update("qq_qGroupInfo", group.toValues(), "selfUin=? AND groupNumber=?",
				new String[] { "" + group.ownerAccount, "" + group.uin }) == 0) {
			group.insert(db);
		}
	}

	public static void deleteGroupList(UserData user, long uin) {
		SQLiteDatabase db = db();
		// Both the list row and its group rows go, so a later loadGroupList returns null.
		db.delete("qq_qGroupList_main", "uin=?", new String[] { "" + uin });
		db.delete("qq_qGroupInfo", "selfUin=?", new String[] { "" + uin });
	}
}
