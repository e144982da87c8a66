/*
 * Opens the image viewer for one picture row of the chat list. On a click it reads that row's
 * picture data from the adapter's message vector, joins directory and file name into the full
 * path, and starts the viewer for a result through the adapter's context.
 */
package com.tencent.qqv.data;

import android.content.Intent;
import android.view.View;

import com.tencent.qqv.QqActivity;
import com.tencent.qqv.ui.MessageItem;

// 点击图片消息时打开图片查看器
class ChatImageClickListener
    implements View.OnClickListener
{

    ChatImageClickListener(ChatMsgListAdapter chatmsglistadapter, int i)
    {
        adapter = chatmsglistadapter;
        pos = i;
    }

    public void onClick(View view)
    {
        // The row is read again on each click, so the paths follow the vector as it is then; pos
        // must still be a valid index or elementAt throws.
        String filePath = ((MessageItem)adapter.messages.elementAt(pos)).getPicData().getDirPath()
                + ((MessageItem)adapter.messages.elementAt(pos)).getPicData().getFileName();
        String previewPath = ((MessageItem)adapter.messages.elementAt(pos)).getPicData().getPreviewPath();
        Intent intent = new Intent("com.tencent.qqv.ACTION.IMAGE_VIWER");
        intent.putExtra("path", filePath);
        intent.putExtra("ishistory", adapter.paused);
        intent.putExtra("showOption", false);
        intent.putExtra("previewPath", previewPath);
        ((QqActivity)adapter.context).startActivityForResult(intent, 0);
    }

    final ChatMsgListAdapter adapter;
    final int pos;
}
