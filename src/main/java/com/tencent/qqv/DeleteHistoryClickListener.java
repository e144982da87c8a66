/*
 * Deletes the stored chat history for the ChatHistory's chat, closes that screen and shows a
 * success toast chosen by chat type.
 */
package com.tencent.qqv;

import android.view.View;

import com.tencent.gqq2010.core.im.QGroupInfoRecord;
import com.tencent.qqv.ui.ChatHeader;

class DeleteHistoryClickListener implements View.OnClickListener {
    final ChatHistory history;

    DeleteHistoryClickListener(ChatHistory history) {
        this.history = history;
    }

    @Override
    public void onClick(View view) {
        String str = "";
        UICore.performClickFeedback(view);
        // A temp chat clears by buddyUid directly. A group chat first looks up its group record
        // and clears under that record's group uin, not the id held in buddyUid. Both then refresh
        // the header by buddyUid.
        if (ChatWindowsActivity.isTempChatType(this.history.chatType)) {
            UICore.getQQ().clearHistory(this.history.buddyUid);
            ChatHeader.refresh(this.history.buddyUid);
        } else if (ChatWindowsActivity.isGroupType(this.history.chatType)) {
            QGroupInfoRecord groupInfoById = UICore.getQQ().getGroupInfoById(this.history.buddyUid);
            UICore.getQQ().clearHistory(groupInfoById.getGroupUin());
            ChatHeader.refresh(this.history.buddyUid);
        }
        this.history.finish();
        // For any other chat type nothing is cleared, yet the screen still finishes and str is
        // passed to showToast unchanged from its initial value.
        if (ChatWindowsActivity.isTempChatType(this.history.chatType)) {
            str = "该好友聊天记录删除成功";
        } else if (ChatWindowsActivity.isGroupType(this.history.chatType)) {
            str = "该群组聊天记录删除成功";
        }
        UICore.showToast(str);
    }
}
