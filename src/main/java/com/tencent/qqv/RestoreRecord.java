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
    public TableData createFromCursor(Cursor cursor)
    {
        RestoreRecord record = new RestoreRecord(this.manager);
        record.selfUin = cursor.getLong(cursor.getColumnIndex("selfuin"));
        record.senderUin = cursor.getLong(cursor.getColumnIndex("senderuin"));
        record.unreadNum = cursor.getInt(cursor.getColumnIndex("unreadNum"));
        return record;
    }
    @Override
    public void createTable(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS \"" + "qq_restore_data" + "\" (" + "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "\"" + "selfuin" + "\" INTEGER NOT NULL," + "\"" + "senderuin" + "\" INTEGER NOT NULL," + "\"" + "unreadNum" + "\" INTEGER);");
    }
    @Override
    public long insert(SQLiteDatabase db)
    {
        createTable(db);
        ContentValues values = new ContentValues();
        values.put("selfuin", Long.valueOf(this.selfUin));
        values.put("senderuin", Long.valueOf(this.senderUin));
        values.put("unreadnum", Integer.valueOf(this.unreadNum));
        return db.insert("qq_restore_data", null, values);
    }

    public void saveUnread() {
        SQLiteDatabase database = SQLiteManager.getMainDatabase();
        createTable(database);
        ContentValues values = new ContentValues();
        values.put("unreadnum", Integer.valueOf(unreadNum));
        int updated = SQLiteManager.update(this, "qq_restore_data", values,
                "selfuin=? and senderuin=?", new String[] { String.valueOf(selfUin),
                        String.valueOf(senderUin) });
        if (updated == 0)
            insert(database);
    }
}
