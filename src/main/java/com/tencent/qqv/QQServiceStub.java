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
    public boolean isFriend(String uinString) {
        long uin;
        try {
            uin = Long.valueOf(uinString).longValue();
        } catch (NumberFormatException e) {
            return false;
        }
        for (int i = 0; i < this.service.items.size(); i++) {
            if (((BuddyRecord) this.service.items.elementAt(i)).getUin() == uin) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasAccount(String uinString) {
        long uin;
        try {
            uin = Long.valueOf(uinString).longValue();
        } catch (NumberFormatException e) {
            return false;
        }
        for (int i = 0; i < this.service.entries.size(); i++) {
            if (((BuddyRecord) this.service.entries.elementAt(i)).getUin() == uin) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String[] getAccounts() {
        String[] accounts = null;
        if (this.service.items.size() == 0) return accounts;
        // four entries per buddy: uin followed by three text fields
        accounts = new String[4 * this.service.items.size()];
        for (int i = 0; ; i++)
        {
          if (i >= this.service.items.size())
            break;
          accounts[(4 * i)] = String.valueOf(((BuddyRecord)this.service.items.elementAt(i)).getUin());
          accounts[(1 + 4 * i)] = ((BuddyRecord)this.service.items.elementAt(i)).getNickName();
          accounts[(2 + 4 * i)] = ((BuddyRecord)this.service.items.elementAt(i)).getAlterName();
          accounts[(3 + 4 * i)] = ((BuddyRecord)this.service.items.elementAt(i)).getSignature();
        }
        return accounts;
    }

    @Override
    public boolean openChat(String uinString) {
        long uin;
        try {
            uin = Long.valueOf(uinString).longValue();
        } catch (NumberFormatException e) {
            return false;
        }
        for (int i = 0; i < this.service.items.size(); i++) {
            if ((((BuddyRecord) this.service.items.elementAt(i)).getUin() == uin) && (((BuddyRecord) this.service.items.elementAt(i)).getStatus() == 10)) {
                Intent intent = new Intent(this.service, ChatWindowsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", uin);
                intent.putExtra("type", 0);
                this.service.startActivity(intent);
                return true;
            }
        }
        return false;
    }
}
