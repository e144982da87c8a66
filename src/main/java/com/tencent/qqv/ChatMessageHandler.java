/*
 * Message dispatcher for ChatWindowsActivity that routes each message by its what code to an
 * activity method, to the static chatHeader, to UICore or to AddFriend. Codes it does not list are
 * passed to MainActivity's handler, so this handler only adds chat-specific cases on top of that
 * one. The static chatHeader may be null, and both cases that use it check for that first.
 */
package com.tencent.qqv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.gqq2010.core.comm.FileMsg;
import com.tencent.qqv.ui.AddFriend;

class ChatMessageHandler extends Handler {
    final ChatWindowsActivity activity;

    ChatMessageHandler(ChatWindowsActivity activity) {
        this.activity = activity;

    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 4:
                UICore.getInstance().dispatchMessage(message);
                break;
            case 7:
                // Code 7 refreshes the head image with id 0; code 22 below uses the header's
                // current id instead.
                if (ChatWindowsActivity.chatHeader != null)
                    ChatWindowsActivity.chatHeader.updateHeadImage(0L);
                break;
            case 102:
                this.activity.switchToInputMode();
                break;
            case 101:
                this.activity.switchToNormalMode();
                break;
            case 1000:
                activity.msgAdapter.notifyDataSetChanged();
                break;
            case 103:
                this.activity.refreshMsgList();
                break;
            case 18:
                this.activity.addReservedRecord();
                break;
            case 20:
                AddFriend.handleSearchResult(this.activity, message);
                break;
            case 8:
                // Code 8 carries a FileMsg in obj and the remaining fields in the data bundle;
                // missing keys read as 0 or null, the Bundle defaults, and all nine values go to
                // onFileMsgReceived in one call.
                FileMsg fileMsg = (FileMsg) message.obj;
                Bundle bundle;
                int type;
                long senderid;
                long reveruid;
                String from;
                String body;
                long sendtime;
                int bodyType;
                String olPicParam;
                bundle = message.getData();
                type = bundle.getInt("type");
                senderid = bundle.getLong("senderid");
                reveruid = bundle.getLong("receiveruid");
                from = bundle.getString("sendername");
                body = bundle.getString("body");
                sendtime = bundle.getLong("time");
                bodyType = bundle.getInt("bodyType");
                olPicParam = bundle.getString("olPicParam");
                this.activity.onFileMsgReceived(type, senderid, reveruid, from, body, sendtime, bodyType, olPicParam, fileMsg);
                break;
            case 22:
                if (ChatWindowsActivity.chatHeader != null) {
                    // The cached face for the current id is dropped before the refresh, so
                    // updateHeadImage cannot reuse the old cached image.
                    ResProvider.removeFaceCache(ChatWindowsActivity.chatHeader.getCurrentId(), false);
                    ChatWindowsActivity.chatHeader.updateHeadImage(ChatWindowsActivity.chatHeader.getCurrentId());
                }
                break;
            default:
                // Any other code is handed to MainActivity's handler by a direct call on this
                // thread, not by posting it again.
                MainActivity.getMessageHandler().handleMessage(message);
                break;
        }
    }
}
