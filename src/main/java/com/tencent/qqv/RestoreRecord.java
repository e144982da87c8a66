package com.tencent.qqv;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gqq2010.utils.db.SQLiteManager;
import com.tencent.gqq2010.utils.db.TableData;

class RestoreRecord implements TableData{
    final RestoreManager manager;
    RestoreRecord(RestoreManager manager) {
        this.manager = manager;
    }
    long selfUin;

    long senderUin;

    int unreadNum;
    @Override
    public TableData createFromCursor(Cursor paramCursor)
    {
        RestoreRecord manager = new RestoreRecord(this.manager);
        manager.selfUin = paramCursor.getLong(paramCursor.getColumnIndex("selfuin"));
        manager.senderUin = paramCursor.getLong(paramCursor.getColumnIndex("senderuin"));
        manager.unreadNum = paramCursor.getInt(paramCursor.getColumnIndex("unreadNum"));
        return manager;
    }
    @Override
    public void createTable(SQLiteDatabase paramSQLiteDatabase)
    {
        String str = "CREATE TABLE IF NOT EXISTS \"" + "qq_restore_data" + "\" (" + "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "\"" + "selfuin" + "\" INTEGER NOT NULL," + "\"" + "senderuin" + "\" INTEGER NOT NULL," + "\"" + "unreadNum" + "\" INTEGER);";
        paramSQLiteDatabase.execSQL(str);
    }
    @Override
    public long insert(SQLiteDatabase paramSQLiteDatabase)
    {
        createTable(paramSQLiteDatabase);
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("selfuin", Long.valueOf(this.selfUin));
        localContentValues.put("senderuin", Long.valueOf(this.senderUin));
        localContentValues.put("unreadnum", Integer.valueOf(this.unreadNum));
        return paramSQLiteDatabase.insert("qq_restore_data", null, localContentValues);
    }

    public void saveUnread() {
        SQLiteDatabase database = SQLiteManager.getMainDatabase();
        createTable(database);
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("unreadnum", Integer.valueOf(unreadNum));
        int i = SQLiteManager.update(this, "qq_restore_data", localContentValues,
                "selfuin=? and senderuin=?", new String[] { String.valueOf(selfUin),
                        String.valueOf(senderUin) });
        if (i == 0)
            insert(database);
    }
}
