package com.tencent.qqv;

import com.tencent.gqq2010.core.IQQService;
import com.tencent.gqq2010.core.im.BuddyRecord;

class QQServiceStub extends IQQService.Stub {
    final QQService service;
    
    QQServiceStub(QQService service) {
        this.service = service;
    }

    @Override
    public boolean isAvailable() {
        return this.service.available;
    }

    @Override
    public boolean isBuddy(String paramString) {
        long l;
        try {
            l = Long.valueOf(paramString).longValue();
        } catch (NumberFormatException localNumberFormatException) {
            return false;
        }
        for (int i = 0; i < this.service.buddies.size(); i++) {
            long j = ((BuddyRecord) this.service.buddies.elementAt(i)).getUin();
            if (j == l) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isOtherBuddy(String paramString) {
        long l;
        try {
            l = Long.valueOf(paramString).longValue();
        } catch (NumberFormatException localNumberFormatException) {
            return false;
        }
        for (int i = 0; i < this.service.otherBuddies.size(); i++) {
            long j = ((BuddyRecord) this.service.otherBuddies.elementAt(i)).getUin();
            if (j == l) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String[] getBuddyInfo() {
        String[] arrayOfString = null;
        if (this.service.buddies.size() == 0) return arrayOfString;
        // four entries per buddy: uin followed by three text fields
        arrayOfString = new String[4 * this.service.buddies.size()];
        for (int i = 0; ; i++)
        {
          if (i >= this.service.buddies.size())
            break;
          arrayOfString[(4 * i)] = String.valueOf(((BuddyRecord)this.service.buddies.elementAt(i)).getUin());
          arrayOfString[(1 + 4 * i)] = ((BuddyRecord)this.service.buddies.elementAt(i)).getNickName();
          arrayOfString[(2 + 4 * i)] = ((BuddyRecord)this.service.buddies.elementAt(i)).getRemarkName();
          arrayOfString[(3 + 4 * i)] = ((BuddyRecord)this.service.buddies.elementAt(i)).getSignature();
        }
        return arrayOfString;
    }

    @Override
    public boolean isBuddyOnline(String paramString) {
        long l;
        try {
            l = Long.valueOf(paramString).longValue();
        } catch (NumberFormatException localNumberFormatException) {
            return false;
        }
        for (int i = 0; i < this.service.buddies.size(); i++) {
            long j = ((BuddyRecord) this.service.buddies.elementAt(i)).getUin();
            if ((j == l) && (((BuddyRecord) this.service.buddies.elementAt(i)).getStatus() == 10)) {
                return true;
            }
        }
        return false;
    }
}
