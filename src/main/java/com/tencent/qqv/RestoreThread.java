package com.tencent.qqv;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.utils.db.SQLiteManager;

class RestoreThread extends Thread {
    final RestoreManager manager;
    
    RestoreThread(RestoreManager manager) {
        this.manager = manager;
    }
    @Override
    public void run()
    {
        try
        {
            manager.clearRestoreData();
            Bundle bundle = UICore.getQQ().buildSyncBundle();
            int[] unreadNums = bundle.getIntArray("nums");
            long[] uins = bundle.getLongArray("uins");
            SQLiteDatabase database = SQLiteManager.getMainDatabase();
            int i = 0;
            while ((i < unreadNums.length) && (i < uins.length))
            {
                RestoreRecord restoreRecord = new RestoreRecord(manager);
                UICore.getQQ();
                restoreRecord.selfUin = QQ.getSelfUin();
                restoreRecord.senderUin = uins[i];
                restoreRecord.unreadNum = unreadNums[i];
                restoreRecord.insert(database);
                i++;
            }
        }
        catch (Exception e)
        {
        }
    }

}
