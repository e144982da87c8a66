/*
 * Click handler that acts on the last entry of the activity's buddyList. If that entry is a
 * ReservedBuddyRecord, it is handled and then removed. Any other entry makes the chat header
 * switch to that buddy or group. An empty list gives only the click feedback.
 */
package com.tencent.qqv;

import android.view.View;

import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.gqq2010.core.im.CommonBuddyRecord;
import com.tencent.gqq2010.core.im.QGroupInfoRecord;
import com.tencent.gqq2010.core.im.ReservedBuddyRecord;
import com.tencent.gqq2010.utils.QLog;

class RemoveLastClickListener implements View.OnClickListener {
    final ChatWindowsActivity activity;

    RemoveLastClickListener(ChatWindowsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        UICore.performClickFeedback(view);
        if (this.activity.buddyList.size() != 0) {
            CommonBuddyRecord record = (CommonBuddyRecord) this.activity.buddyList.get(-1 + this.activity.buddyList.size());
            if ((record instanceof ReservedBuddyRecord)) {
                // A trailing reserved entry is opened (which reads it), then removed from the list,
                // and then the chat list is rebuilt.
                QQMessageHandler.handleSystemMessage(this.activity);
                this.activity.buddyList.remove(-1 + this.activity.buddyList.size());
                QLog.log("remove", "click");
                this.activity.refreshMsgList();
            } else {
                record.getUin();
                long uin;
                short type;
                // A plain buddy keeps its own uin and type, while a group uses its group uin with
                // type 5, the type SendClickListener treats as a group.
                if ((record instanceof BuddyRecord)) {
                    uin = record.getUin();
                    type = record.getType();
                } else if ((record instanceof QGroupInfoRecord)) {
                    uin = ((QGroupInfoRecord) record).getGroupUin();
                    type = 5;
                } else {
                    // Any other record type switches with uin 0 and type -1.
                    type = -1;
                    uin = 0L;
                }
                // chatHeader is used without a null check, so this path expects a chat to be open.
                ChatWindowsActivity.chatHeader.switchChat(uin, type);
            }
        }
    }
}
