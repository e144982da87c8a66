package com.tencent.qqv;

import android.content.Intent;

import com.tencent.gqq2010.core.IQQService;
import com.tencent.gqq2010.core.im.BuddyRecord;

class QQServiceStub extends IQQService.Stub {
    final QQService service;
    
    QQServiceStub(QQService service) {
        this.service = service;
    }

    @Override
    public boolean isLoggedIn() {
        return this.service.active;
    }

    @Override
    public boolean isFriend(String paramString) {
        long l;
        try {
            l = Long.valueOf(paramString).longValue();
        } catch (NumberFormatException localNumberFormatException) {
            return false;
        }
        for (int i = 0; i < this.service.items.size(); i++) {
            long j = ((BuddyRecord) this.service.items.elementAt(i)).getUin();
            if (j == l) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasAccount(String paramString) {
        long l;
        try {
            l = Long.valueOf(paramString).longValue();
        } catch (NumberFormatException localNumberFormatException) {
            return false;
        }
        for (int i = 0; i < this.service.entries.size(); i++) {
            long j = ((BuddyRecord) this.service.entries.elementAt(i)).getUin();
            if (j == l) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String[] getAccounts() {
        String[] arrayOfString = null;
        if (this.service.items.size() == 0) return arrayOfString;
        // four entries per buddy: uin followed by three text fields
        arrayOfString = new String[4 * this.service.items.size()];
        for (int i = 0; ; i++)
        {
          if (i >= this.service.items.size())
            break;
          arrayOfString[(4 * i)] = String.valueOf(((BuddyRecord)this.service.items.elementAt(i)).getUin());
          arrayOfString[(1 + 4 * i)] = ((BuddyRecord)this.service.items.elementAt(i)).getNickName();
          arrayOfString[(2 + 4 * i)] = ((BuddyRecord)this.service.items.elementAt(i)).getAlterName();
          arrayOfString[(3 + 4 * i)] = ((BuddyRecord)this.service.items.elementAt(i)).getSignature();
        }
        return arrayOfString;
    }

    @Override
    public boolean openChat(String paramString) {
        long l;
        try {
            l = Long.valueOf(paramString).longValue();
        } catch (NumberFormatException localNumberFormatException) {
            return false;
        }
        for (int i = 0; i < this.service.items.size(); i++) {
            long j = ((BuddyRecord) this.service.items.elementAt(i)).getUin();
            if ((j == l) && (((BuddyRecord) this.service.items.elementAt(i)).getStatus() == 10)) {
                Intent intent = new Intent(this.service, ChatWindowsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", l);
                intent.putExtra("type", 0);
                this.service.startActivity(intent);
                return true;
            }
        }
        return false;
    }
}
