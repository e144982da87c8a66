/*
 * Retries a picture send when clicked. It notifies the adapter's state listener, then builds a
 * fresh ImageTransThread for the message's picture and queues it on the transfer manager.
 */
package com.tencent.qqv.data;

import android.view.View;

import com.tencent.gqq2010.net.ImageTransThread;
import com.tencent.qqv.ui.MessageItem;

//重发内容事件
class ImageSendRetryClickListener implements android.view.View.OnClickListener {
	int position = -1;
	ChatMsgListAdapter adapter;
	MessageItem message = null;
	ImageSendRetryClickListener(ChatMsgListAdapter adapter, int position, MessageItem message) {
		this.adapter = adapter;
		this.position = position;
		this.message = message;
	}
	@Override
	public void onClick(View v) {
		if (adapter.picStateListener != null) {
			// The same position and header id go to both the listener and the thread.
			adapter.picStateListener.onPicStatus(position, adapter.header.getCurrentId());
			ImageTransThread t = new ImageTransThread(adapter.context, message.getPicData());
			t.setListener(adapter.picStateListener);
			t.setIndex(position);
			t.setTaskId(adapter.header.getCurrentId());
			// Queuing is left to transManager; a click with no state listener set does nothing.
			adapter.transManager.addThread(t);
		}
	}
}
