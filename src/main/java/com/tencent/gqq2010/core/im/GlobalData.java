/*
 * Holds per-account client settings and the list of remembered login accounts, kept in two SQLite
 * tables through SQLiteManager: qq_global stores one row per setting key and uin, and qq_accounts
 * stores the accounts. The no-argument constructor loads the accounts first, then the settings of
 * the default account, seeding rows when that uin has none. getSetting and setSetting map small
 * indexes onto fields, and setSetting writes each changed value back through saveSetting under
 * getUin(). setUin switches the current account and reloads its settings. addAccount and
 * setDefaultAccount rewrite the whole qq_accounts table from the in-memory list.
 */
package com.tencent.gqq2010.core.im;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gqq2010.core.comm.CommEngine;
import com.tencent.gqq2010.utils.Tools;
import com.tencent.gqq2010.utils.db.SQLiteManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class GlobalData {
    /**
     * Each field from here to readReceiptEnabled except reserved, plus the two uin lists, is
     * stored in qq_global as its own row per uin under the key numbers used in saveSetting, e.g.
     * loginTime under 3 and lastSyncTime under 4.
     */
    private long loginTime = 0;
    private long lastSyncTime = 0;
    private short onlineStatus = 0;
    private short sortMode = 1;
    private short sendMode = 0;
    private short offlineFlag = 0;
    /**
     * Advanced and persisted by nextSequence; stored under key 9.
     */
    private int sequence = 0;
    private short sortOrder = 0;
    private short viewMode = 0;
    private boolean soundEnabled = true;
    private boolean vibrateEnabled = false;
    /**
     * autoDownloadPic, autoLoadPic, tipEnabled and readReceiptEnabled are exposed through
     * getSetting and setSetting as 0 for true and 1 for false.
     */
    private boolean autoDownloadPic = false;
    private boolean autoLoadPic = true;
    private boolean reserved = false;
    private boolean tipEnabled = true;
    private boolean readReceiptEnabled = true;
    /**
     * Friend uins held as strings; saved as a count row (key 12) and an encoded blob row (key 13),
     * and rebuilt from the blob alone when loaded.
     */
    private Vector friendUins = new Vector();
    /**
     * Same scheme as friendUins, using key 14 for the count and key 15 for the blob.
     */
    private Vector blackUins = new Vector();
    /**
     * Remembered AccountRecord entries; addAccount puts the used account at index 0 and, when
     * three or more entries exist, drops one before inserting a new uin.
     */
    public ArrayList accounts = new ArrayList();
    /**
     * 0 means no account was chosen through setUin; getUin then falls back to the default account.
     */
    private long currentUin = 0;

    /**
     * Reads the default account's uin straight from qq_accounts without building a loaded
     * GlobalData: SQLiteManager's context is swapped to the given one for the query and put back
     * afterwards. The GlobalData(true) instance reads no tables in its constructor. Returns 0 when
     * no row has isDefault = 1; with several such rows the first one returned wins.
     */
    public static long readDefaultUin(Context context) {
        Context current = SQLiteManager.getContext();
        SQLiteManager.setContext(context);
        AccountRecord findItem = new AccountRecord(new GlobalData(true), 0L);
        List result = SQLiteManager.query(findItem, "qq_accounts", null, "isDefault=?", new String[]{"1"}, null, null,
                null, null);
        long uin = 0;
        if (result != null && result.size() > 0) {
            Object obj = result.get(0);
            if (obj != null) {
                AccountRecord rec = (AccountRecord) obj;
                uin = rec.uin;
            }
        }
        // Put the previous context back so later SQLiteManager calls run against it again.
        SQLiteManager.setContext(current);
        return uin;
    }

    /**
     * Order matters: loadDefaultUin scans this.accounts, so loadAccounts must fill it first;
     * otherwise the default uin would be 0 and settings would load under uin 0.
     */
    protected GlobalData() {
        loadAccounts();
        loadSettings(loadDefaultUin());
    }

    /**
     * Builds an instance without touching the database; the flag is ignored and every field keeps
     * its initializer, as readDefaultUin needs.
     */
    protected GlobalData(boolean tmp) {
    }

    // Writes one setting row of qq_global for the current uin; data is the row key
    private void saveSetting(int data) {
        // Only the key and its value column are set; the row to change is picked by the where
        // clause below. Booleans go in as 1 or 0, shorts, ints and longs as their numbers, and the
        // uin lists as an encoded blob.
        ContentValues contentValues = new ContentValues();
        switch (data) {
            case 1:
                contentValues.put("key", 1);
                contentValues.put("integerValue", this.soundEnabled ? 1 : 0);
                break;
            case 2:
                contentValues.put("key", 2);
                contentValues.put("integerValue", this.vibrateEnabled ? 1 : 0);
                break;
            case 3:
                contentValues.put("key", 3);
                contentValues.put("integerValue", Long.valueOf(this.loginTime));
                break;
            case 4:
                contentValues.put("key", 4);
                contentValues.put("integerValue", Long.valueOf(this.lastSyncTime));
                break;
            case 5:
                contentValues.put("key", 5);
                contentValues.put("integerValue", Short.valueOf(this.onlineStatus));
                break;
            case 6:
                contentValues.put("key", 6);
                contentValues.put("integerValue", Short.valueOf(this.sortMode));
                break;
            case 7:
                contentValues.put("key", 7);
                contentValues.put("integerValue", Short.valueOf(this.sendMode));
                break;
            case 8:
                contentValues.put("key", 8);
                contentValues.put("integerValue", Short.valueOf(this.offlineFlag));
                break;
            case 9:
                contentValues.put("key", 9);
                contentValues.put("integerValue", Integer.valueOf(this.sequence));
                break;
            case 10:
                contentValues.put("key", 10);
                contentValues.put("integerValue", Short.valueOf(this.sortOrder));
                break;
            case 11:
                contentValues.put("key", 11);
                contentValues.put("integerValue", Short.valueOf(this.viewMode));
                break;
            case 12:
                contentValues.put("key", 12);
                contentValues.put("integerValue", Integer.valueOf(this.friendUins.size()));
                break;
            case 13:
                contentValues.put("key", 13);
                contentValues.put("bloBValue", Tools.encodeStrings((String[]) this.friendUins.toArray()));
                break;
            case 14:
                contentValues.put("key", 14);
                contentValues.put("integerValue", Integer.valueOf(this.blackUins.size()));
                break;
            case 15:
                contentValues.put("key", 15);
                contentValues.put("bloBValue", Tools.encodeStrings((String[]) this.blackUins.toArray()));
                break;
            case 16:
                contentValues.put("key", 16);
                contentValues.put("integerValue", this.autoLoadPic ? 1 : 0);
                break;
            case 17:
                contentValues.put("key", 17);
                contentValues.put("integerValue", this.autoDownloadPic ? 1 : 0);
                break;
            case 18:
                contentValues.put("key", 18);
                contentValues.put("integerValue", this.tipEnabled ? 1 : 0);
                break;
            case 19:
                contentValues.put("key", 19);
                contentValues.put("integerValue", this.readReceiptEnabled ? 1 : 0);
                break;
        }
        // The where clause matches on both key and getUin(), so rows belonging to other accounts
        // are left as they are.
        SQLiteManager.update(new SettingData(this), "qq_global", contentValues, "key=? and uin=?", new String[]{"" + data,
                "" + getUin()});
    }

    /**
     * Seeds qq_global with one row for each key 1 to 19 under defaultUin, taking the values
     * currently in the fields. loadSettings calls it when that uin has no rows, so on first run
     * the field initializers become the stored values; when setUin switches to a uin without rows,
     * the values of the account loaded before are copied instead. Rows go straight through
     * SQLiteDatabase.insert rather than SQLiteManager.
     */
    private void saveDefaults(long defaultUin) {
        SQLiteDatabase db = SQLiteManager.getMainDatabase();
        ContentValues value1 = new ContentValues();
        value1.put("key", Integer.valueOf(1));
        value1.put("integerValue", Integer.valueOf(this.soundEnabled ? 1 : 0));
        value1.put("uin", Long.valueOf(defaultUin));
        long num = db.insert("qq_global", null, value1);

        ContentValues value2 = new ContentValues();
        value2.put("key", Integer.valueOf(2));
        value2.put("integerValue", Integer.valueOf(this.vibrateEnabled ? 1 : 0));
        value2.put("uin", Long.valueOf(defaultUin));
        num += db.insert("qq_global", null, value2);

        ContentValues value3 = new ContentValues();
        value3.put("key", Integer.valueOf(3));
        value3.put("integerValue", Long.valueOf(this.loginTime));
        value3.put("uin", Long.valueOf(defaultUin));
        num += db.insert("qq_global", null, value3);

        ContentValues value4 = new ContentValues();
        value4.put("key", Integer.valueOf(4));
        value4.put("integerValue", Long.valueOf(this.lastSyncTime));
        value4.put("uin", Long.valueOf(defaultUin));
        num += db.insert("qq_global", null, value4);

        ContentValues value5 = new ContentValues();
        value5.put("key", Integer.valueOf(5));
        value5.put("integerValue", Short.valueOf(this.onlineStatus));
        value5.put("uin", Long.valueOf(defaultUin));
        num += db.insert("qq_global", null, value5);

        ContentValues value6 = new ContentValues();
        value6.put("key", Integer.valueOf(6));
        value6.put("integerValue", Short.valueOf(this.sortMode));
        value6.put("uin", Long.valueOf(defaultUin));
        num += db.insert("qq_global", null, value6);

        ContentValues value7 = new ContentValues();
        value7.put("key", Integer.valueOf(7));
        value7.put("integerValue", Short.valueOf(this.sendMode));
        value7.put("uin", Long.valueOf(defaultUin));
        num += db.insert("qq_global", null, value7);

        ContentValues value8 = new ContentValues();
        value8.put("key", Integer.valueOf(8));
        value8.put("integerValue", Short.valueOf(this.offlineFlag));
        value8.put("uin", Long.valueOf(defaultUin));
        num += db.insert("qq_global", null, value8);

        ContentValues value9 = new ContentValues();
        value9.put("key", Integer.valueOf(9));
        value9.put("integerValue", Integer.valueOf(this.sequence));
        value9.put("uin", Long.valueOf(defaultUin));
        num += db.insert("qq_global", null, value9);

        ContentValues value10 = new ContentValues();
        value10.put("key", Integer.valueOf(10));
        value10.put("integerValue", Short.valueOf(this.sortOrder));
        value10.put("uin", Long.valueOf(defaultUin));
        num += db.insert("qq_global", null, value10);

        ContentValues value11 = new ContentValues();
        value11.put("key", Integer.valueOf(11));
        value11.put("integerValue", Short.valueOf(this.viewMode));
        value11.put("uin", Long.valueOf(defaultUin));
        num += db.insert("qq_global", null, value11);

        ContentValues value12 = new ContentValues();
        value12.put("key", Integer.valueOf(12));
        value12.put("integerValue", Integer.valueOf(this.friendUins.size()));
        value12.put("uin", Long.valueOf(defaultUin));
        num += db.insert("qq_global", null, value12);

        ContentValues value13 = new ContentValues();
        value13.put("key", Integer.valueOf(13));
        // loadSettings reads this blob back with Tools.decodeStrings.
        value13.put("bloBValue", Tools.encodeStringList(this.friendUins));
        value13.put("uin", Long.valueOf(defaultUin));
        num += db.insert("qq_global", null, value13);

        ContentValues value14 = new ContentValues();
        value14.put("key", Integer.valueOf(14));
        value14.put("integerValue", Integer.valueOf(this.blackUins.size()));
        value14.put("uin", Long.valueOf(defaultUin));
        num += db.insert("qq_global", null, value14);

        ContentValues value15 = new ContentValues();
        value15.put("key", Integer.valueOf(15));
        value15.put("bloBValue", Tools.encodeStringList(this.blackUins));
        value15.put("uin", Long.valueOf(defaultUin));
        num += db.insert("qq_global", null, value15);

        ContentValues value16 = new ContentValues();
        value16.put("key", Integer.valueOf(16));
        value16.put("integerValue", Integer.valueOf(this.autoLoadPic ? 1 : 0));
        value16.put("uin", Long.valueOf(defaultUin));
        num += db.insert("qq_global", null, value16);

        ContentValues value17 = new ContentValues();
        value17.put("key", Integer.valueOf(17));
        value17.put("integerValue", Integer.valueOf(this.autoDownloadPic ? 1 : 0));
        value17.put("uin", Long.valueOf(defaultUin));
        num += db.insert("qq_global", null, value17);

        ContentValues value18 = new ContentValues();
        value18.put("key", Integer.valueOf(18));
        value18.put("integerValue", Integer.valueOf(this.tipEnabled ? 1 : 0));
        value18.put("uin", Long.valueOf(defaultUin));
        num += db.insert("qq_global", null, value18);

        ContentValues value19 = new ContentValues();
        value19.put("key", Integer.valueOf(19));
        value19.put("integerValue", Integer.valueOf(this.readReceiptEnabled ? 1 : 0));
        value19.put("uin", Long.valueOf(defaultUin));
        num += db.insert("qq_global", null, value19);
    }

    /**
     * Loads every stored setting for defaultUin into the fields. createTable runs first so the
     * query has a table to read on first run. A uin with no rows is seeded by saveDefaults
     * instead, and the fields keep their current values.
     */
    private void loadSettings(long defaultUin) {
        SQLiteDatabase db = SQLiteManager.getMainDatabase();
        new SettingData(this).createTable(db);
        List result = SQLiteManager.query(new SettingData(this), "qq_global", null, "uin=?",
                new String[]{String.valueOf(defaultUin)}, null, null, null, null);
        if (result == null || result.size() == 0) {
            saveDefaults(defaultUin);
            return;
        }
        // Each row overwrites the field for its key. Keys 12 and 14 hold list sizes and are
        // skipped, because the lists are rebuilt from blob rows 13 and 15. Narrowing casts keep
        // only the low bits: a stored 65537 for key 6 becomes sortMode 1.
        if (result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                SettingData tmp = (SettingData) result.get(i);
                switch (tmp.key) {
                    case 1:
                        this.soundEnabled = tmp.integerValue != 0;
                        break;
                    case 2:
                        this.vibrateEnabled = tmp.integerValue != 0;
                        break;
                    case 3:
                        this.loginTime = tmp.integerValue;
                        break;
                    case 4:
                        this.lastSyncTime = tmp.integerValue;
                        break;
                    case 5:
                        this.onlineStatus = (short) tmp.integerValue;
                        break;
                    case 6:
                        this.sortMode = (short) tmp.integerValue;
                        break;
                    case 7:
                        this.sendMode = (short) tmp.integerValue;
                        break;
                    case 8:
                        this.offlineFlag = (short) tmp.integerValue;
                        break;
                    case 9:
                        this.sequence = (int) tmp.integerValue;
                        break;
                    case 10:
                        this.sortOrder = (short) tmp.integerValue;
                        break;
                    case 11:
                        this.viewMode = (short) tmp.integerValue;
                        break;
                    case 12:
                        break;
                    case 13:
                        String[] friends = Tools.decodeStrings(tmp.blobValue);
                        // Cleared before refilling, so the decoded entries replace the previous
                        // account's uins instead of adding to them.
                        this.friendUins.clear();
                        for (int j = 0; j < friends.length; j++) {
                            this.friendUins.add(friends[j]);
                        }
                        break;
                    case 14:
                        break;
                    case 15:
                        String[] blacks = Tools.decodeStrings(tmp.blobValue);
                        this.blackUins.clear();
                        for (int m = 0; m < blacks.length; m++) {
                            this.blackUins.add(blacks[m]);
                        }
                        break;
                    case 16:
                        this.autoLoadPic = tmp.integerValue != 0;
                        break;
                    case 17:
                        this.autoDownloadPic = tmp.integerValue != 0;
                        break;
                    case 18:
                        this.tipEnabled = tmp.integerValue != 0;
                        break;
                    case 19:
                        this.readReceiptEnabled = tmp.integerValue != 0;
                        break;
                }
            }
        }
    }

    /**
     * Returns the uin set by setUin or, when that is 0, the first default account in the in-memory
     * list, which is itself 0 if no account is marked default. saveSetting and nextSequence write
     * under this value.
     */
    public long getUin() {
        if (this.currentUin == 0) {
            return getDefaultUin();
        }
        return this.currentUin;
    }

    /**
     * Index map: 0 onlineStatus, 1 sortMode, 2 sendMode, 3 sortOrder, 4 viewMode, 5 offlineFlag.
     * Indexes 8 to 11 report the picture, tip and read-receipt flags as 0 when on and 1 when off.
     * Indexes 6, 7 and any other value return -1.
     */
    protected short getSetting(int which) {
        short value = -1;
        switch (which) {
            case 0:
                value = this.onlineStatus;
                break;
            case 1:
                value = this.sortMode;
                break;
            case 2:
                value = this.sendMode;
                break;
            case 3:
                value = this.sortOrder;
                break;
            case 4:
                value = this.viewMode;
                break;
            case 5:
                value = this.offlineFlag;
                break;
            case 8:
                if (this.autoLoadPic) {
                    value = 0;
                } else {
                    value = 1;
                }
                break;
            case 9:
                if (this.autoDownloadPic) {
                    value = 0;
                } else {
                    value = 1;
                }
                break;
            case 10:
                if (this.tipEnabled) {
                    value = 0;
                } else {
                    value = 1;
                }
                break;
            case 11:
                if (this.readReceiptEnabled) {
                    value = 0;
                } else {
                    value = 1;
                }
                break;
        }
        return value;
    }

    /**
     * Same index scheme as getSetting. A value is stored and persisted through saveSetting only
     * when it differs, so repeating a value writes nothing, and unknown indexes are ignored. Index
     * and storage key differ, e.g. index 3 saves key 10. For 8 to 11, value 0 turns the flag on
     * and any other value turns it off: setSetting(8, 0) with autoLoadPic false sets it true and
     * saves key 16.
     */
    protected void setSetting(int which, short value) {
        boolean flag = false;
        switch (which) {
            case 0:
                if (this.onlineStatus != value) {
                    this.onlineStatus = value;
                    saveSetting(5);
                    flag = true;
                    break;
                }
                break;
            case 1:
                if (this.sortMode != value) {
                    this.sortMode = value;
                    saveSetting(6);
                    flag = true;
                    break;
                }
                break;
            case 2:
                if (this.sendMode != value) {
                    this.sendMode = value;
                    saveSetting(7);
                    flag = true;
                    break;
                }
                break;
            case 3:
                if (this.sortOrder != value) {
                    this.sortOrder = value;
                    saveSetting(10);
                    flag = true;
                    break;
                }
                break;
            case 4:
                if (this.viewMode != value) {
                    this.viewMode = value;
                    saveSetting(11);
                    flag = true;
                    break;
                }
                break;
            case 5:
                // offlineFlag is assigned and CommEngine.setEnabled is called on every call,
                // enabling it only when the flag is 0; only the database write depends on a
                // change.
                boolean changed = this.offlineFlag != value;
                this.offlineFlag = value;
                CommEngine.setEnabled(this.offlineFlag == 0);
                if (changed) {
                    saveSetting(8);
                    flag = true;
                    break;
                }
                break;
            case 8:
                boolean autoLoad = value == 0;
                if ((autoLoad && !this.autoLoadPic) || (!autoLoad && this.autoLoadPic)) {
                    this.autoLoadPic = autoLoad;
                    saveSetting(16);
                    flag = true;
                    break;
                }
                break;
            case 9:
                boolean autoDownload = value == 0;
                if ((autoDownload && !this.autoDownloadPic) || (!autoDownload && this.autoDownloadPic)) {
                    this.autoDownloadPic = autoDownload;
                    saveSetting(17);
                    flag = true;
                    break;
                }
                break;
            case 10:
                boolean tipFlag = value == 0;
                if (this.tipEnabled != tipFlag) {
                    this.tipEnabled = tipFlag;
                    saveSetting(18);
                    flag = true;
                    break;
                }
                break;
            case 11:
                boolean readReceiptFlag = value == 0;
                if (this.readReceiptEnabled != readReceiptFlag) {
                    this.readReceiptEnabled = readReceiptFlag;
                    saveSetting(19);
                    flag = true;
                    break;
                }
                break;
        }
    }

    /**
     * Records uin as current and reloads settings from its rows; a uin with no rows gets rows
     * seeded from the values already in memory. Passing 0 loads settings for uin 0 while getUin
     * falls back to the default account.
     */
    public void setUin(long uin) {
        this.currentUin = uin;
        loadSettings(uin);
    }

    /**
     * Replaces the whole qq_accounts table with the given list: "1=1" deletes every row, then each
     * record inserts itself, so the table matches the list as it stands.
     */
    void saveAccounts(ArrayList accounts) {
        SQLiteDatabase db = SQLiteManager.getMainDatabase();
        db.delete("qq_accounts", "1=1", null);
        for (int i = 0; i < accounts.size(); i++) {
            ((AccountRecord) accounts.get(i)).insert(db);
        }
    }

    /**
     * Replaces the in-memory list with all rows of qq_accounts; the AccountRecord passed to the
     * query gives the record type of the results.
     */
    void loadAccounts() {
        List tmp = SQLiteManager.query(new AccountRecord(this, 0L), "qq_accounts", null, null, null, null, null, null,
                null);
        this.accounts.clear();
        for (int i = 0; i < tmp.size(); i++) {
            this.accounts.add((AccountRecord) tmp.get(i));
        }
    }

    /**
     * True when no entry in accounts equals a record built for uin; ArrayList.indexOf compares
     * through AccountRecord.equals.
     */
    protected boolean isNewAccount(long uin) {
        return this.accounts.indexOf(new AccountRecord(this, uin)) < 0;
    }

    /**
     * Moves uin to the front of accounts and saves the list. An existing entry is taken out and
     * reinserted at index 0 with its flags kept; a new uin becomes a non-default record. With
     * three or more entries, a new uin first drops one: [A, B, C] with C default plus D gives [D,
     * A, C], and with C not default it gives [D, A, B]. Returns the uin of the record put at the
     * front.
     */
    protected long addAccount(long uin) {
        int index = this.accounts.indexOf(new AccountRecord(this, uin));
        AccountRecord item;
        if (index >= 0) {
            item = (AccountRecord) this.accounts.get(index);
            this.accounts.remove(index);
        } else if (this.accounts.size() < 3) {
            item = new AccountRecord(this, uin, false);
        } else {
            // List is full: drop the third entry, or the second one if the third is the default account
            if (!((AccountRecord) this.accounts.get(2)).isDefault) {
                this.accounts.remove(2);
            } else {
                AccountRecord item2 = (AccountRecord) this.accounts.get(1);
                this.accounts.remove(1);
            }
            item = new AccountRecord(this, uin, false);
        }
        this.accounts.add(0, item);
        saveAccounts(this.accounts);
        return item.uin;
    }

    /**
     * Deletes every qq_accounts row (no where clause) and empties the in-memory list; the default
     * account goes too, so getUin afterwards returns currentUin or 0.
     */
    public void clearAccounts() {
        AccountRecord item = new AccountRecord(this, 0L);
        SQLiteManager.delete(item, "qq_accounts", null, null);
        this.accounts.clear();
    }

    /**
     * The first entry flagged isDefault wins, 0 when none. Only the in-memory list is read, so
     * unsaved changes show up here.
     */
    long getDefaultUin() {
        for (int i = 0; i < this.accounts.size(); i++) {
            AccountRecord rec = (AccountRecord) this.accounts.get(i);
            if (rec.isDefault) {
                return rec.uin;
            }
        }
        return 0;
    }

    /**
     * Clears isDefault on every entry and sets it on each entry whose uin matches; if none
     * matches, a new default record for uin is appended at the end. The whole list is then written
     * back through saveAccounts.
     */
    void setDefaultAccount(long uin) {
        boolean exist = false;
        for (int i = 0; i < this.accounts.size(); i++) {
            AccountRecord rec = (AccountRecord) this.accounts.get(i);
            if (rec.isDefault) {
                rec.isDefault = false;
            }
            if (rec.uin == uin) {
                rec.isDefault = true;
                exist = true;
            }
        }
        if (!exist) {
            AccountRecord rec2 = new AccountRecord(this, uin);
            rec2.isDefault = true;
            this.accounts.add(rec2);
        }
        saveAccounts(this.accounts);
    }

    /**
     * Same scan as getDefaultUin; the constructor calls it after loadAccounts.
     */
    long loadDefaultUin() {
        for (int i = 0; i < this.accounts.size(); i++) {
            AccountRecord rec = (AccountRecord) this.accounts.get(i);
            if (rec.isDefault) {
                return rec.uin;
            }
        }
        return 0;
    }

    /**
     * Removes the matching entry from memory only; the table keeps it until saveAccounts runs. uin
     * must be in the list: indexOf gives -1 otherwise and ArrayList.remove(-1) throws
     * IndexOutOfBoundsException.
     */
    void removeAccount(long uin) {
        int idx = this.accounts.indexOf(new AccountRecord(this, uin));
        this.accounts.remove(idx);
    }

    /**
     * Increments, persists key 9 under getUin(), then returns the new value, so numbering resumes
     * after a restart: 41 becomes 42, which is saved and returned. Past Integer.MAX_VALUE it wraps
     * to Integer.MIN_VALUE.
     */
    public int nextSequence() {
        this.sequence += 1;
        saveSetting(9);
        return this.sequence;
    }

    /**
     * Drops the remembered accounts (after an upgrade from a build whose data is not kept).
     */
    public void stop() {
        // Only the accounts are cleared; settings rows in qq_global stay.
        clearAccounts();
    }
}
