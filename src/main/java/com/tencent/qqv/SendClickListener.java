/*
 * Send-button handler. The emotion adapters are refreshed first, whether the client is online or
 * not. When offline, it only shows a notice. When online, it encodes the emotions in the input
 * text, sets the flag once on a group whose flag is 0, and sends the text through sendContent.
 */
package com.tencent.qqv;

import android.view.View;

import com.tencent.gqq2010.core.im.CommonBuddyRecord;
import com.tencent.gqq2010.core.im.QGroupInfoRecord;
import com.tencent.qqv.ui.EmoWindow;

class SendClickListener implements View.OnClickListener {
    final ChatWindowsActivity activity;

    SendClickListener(ChatWindowsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        UICore.performClickFeedback(view);
        this.activity.refreshEmoAdapters();
        if (!OffLineModeController.getInstance().isOnline()) {
            OffLineModeController.getInstance().showOfflineNotice(this.activity);
        } else {
            String content = null;
            String strEdit = this.activity.inputEdit.getText().toString();
            if ((strEdit != null) && (strEdit.length() > 0)) {
                // The encoded text is written back into inputEdit and read out again, so the text
                // sent is the same as what the field now shows.
                this.activity.inputEdit.setText(EmoWindow.encodeEmoText(strEdit));
                content = this.activity.inputEdit.getText().toString();
                CommonBuddyRecord record = ChatWindowsActivity.chatHeader.getBuddyRecord();
                // Type 5 marks a group record, which is cast to QGroupInfoRecord; a flag of 0 is
                // set to 1 and a toast reports it, so a group whose flag is already set skips this
                // step.
                if ((record.getType() == 5) && (((QGroupInfoRecord) record).getFlag() == 0)) {
                    byte flag = 1;
                    UICore.getQQ().setGroupFlag((QGroupInfoRecord) record, flag);
                    QqActivity.showToast(this.activity, 0, this.activity.getResources().getString(R.string.txt_set_group_flag));
                }
            }
            // Empty input leaves content null, so nothing is sent.
            if (content != null)
                this.activity.sendContent(content, null);
        }
    }
}
