/*
 * Opens the image viewer for the picture message at a fixed list position, passing its file path,
 * preview path and the adapter's paused flag. For states other than 1, 4 and 5 it also passes a
 * progress fraction computed from file offset and size. For states 1 and 4 it asks the viewer to
 * offer a resend for this position.
 */
package com.tencent.qqv.data;

import android.content.Intent;
import android.view.View;

import com.tencent.qqv.QqActivity;
import com.tencent.qqv.ui.MessageItem;

// 大图点击
class ImageDetailClickListener implements android.view.View.OnClickListener {
	
	int position = -1;
	ChatMsgListAdapter adapter;
	ImageDetailClickListener(ChatMsgListAdapter adapterT, int positionT) {
		adapter = adapterT;
		position = positionT;
	}
	@Override
	public void onClick(View v) {
		// The message is looked up by position on each click, so the position must still index the
		// same entry in adapter.messages.
		String path = ((MessageItem)adapter.messages.elementAt(position)).getPicData().getDirPath() + ((MessageItem)adapter.messages.elementAt(position)).getPicData().getFileName();
		String previewPath = ((MessageItem)adapter.messages.elementAt(position)).getPicData().getPreviewPath();
		Intent intent = new Intent("com.tencent.qqv.ACTION.IMAGE_VIWER");
		intent.putExtra("path", path);
		intent.putExtra("ishistory", adapter.paused);
		intent.putExtra("showOption", false);
		intent.putExtra("previewPath", previewPath);
		int state = ((MessageItem)adapter.messages.elementAt(position)).getPicData().getState();
		if (state != 4 && state != 1 && state != 5) {
			intent.putExtra("showProgress", true);				
			// A zero file size sends progress 0 rather than dividing. Otherwise, for example,
			// offset 512 of size 2048 gives 0.25.
			if ( ((MessageItem)adapter.messages.elementAt(position)).getPicData().getFileSize() == 0L) {
				intent.putExtra("progress", 0);
			} else {
				float progress = ((MessageItem)adapter.messages.elementAt(position)).getPicData().getFileOffset();
				float realsize = ((MessageItem)adapter.messages.elementAt(position)).getPicData().getFileSize();
				float finalSize = progress / realsize;
				intent.putExtra("progress", finalSize);
			}
		} else {
			intent.putExtra("showProgress", false);
		}
		if (state == 4 || state == 1) {
			intent.putExtra("reSend", true);
			intent.putExtra("reSendGroupPos", position);
		}
		((QqActivity) adapter.context).startActivityForResult(intent, 0);
	}
	
}
