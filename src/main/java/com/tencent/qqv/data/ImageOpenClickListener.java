/*
 * Opens the image viewer with the full path of the picture at a fixed list position and the
 * adapter's paused flag, with the option controls hidden.
 */
package com.tencent.qqv.data;

import android.content.Intent;
import android.view.View;

import com.tencent.qqv.QqActivity;
import com.tencent.qqv.ui.MessageItem;

//打开图片查看界面
class ImageOpenClickListener implements android.view.View.OnClickListener {
    ChatMsgListAdapter adapter;
    int position = -1;
	ImageOpenClickListener(ChatMsgListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
	}
    @Override
	public void onClick(View v) {
		// Directory path and file name are joined with no separator added, and the message is
		// looked up by position at click time.
		String path = ((MessageItem)adapter.messages.elementAt(position)).getPicData().getDirPath() + ((MessageItem)adapter.messages.elementAt(position)).getPicData().getFileName();
		Intent intent = new Intent("com.tencent.qqv.ACTION.IMAGE_VIWER");
		intent.putExtra("path", path);
		intent.putExtra("ishistory", adapter.paused);
		intent.putExtra("showOption", false);
		((QqActivity) adapter.context).startActivityForResult(intent, 0);
		
	}
}
