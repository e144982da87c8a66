/*
 * On click, sets the message's picture state to 1 and asks the transfer manager to resend the item
 * at this position for the header's current id.
 */
package com.tencent.qqv.data;

import android.view.View;

import com.tencent.qqv.ui.MessageItem;

// 重发内容
class MessageRetryClickListener implements android.view.View.OnClickListener {
	MessageItem message = null;
	int position = -1;
	ChatMsgListAdapter adapter;
	MessageRetryClickListener(ChatMsgListAdapter adapter, MessageItem message, int position) {
		this.adapter = adapter;
		this.message = message;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		message.getPicData().setState(1);
		this.adapter.transManager.resend(position, adapter.header.getCurrentId());
		// Redraws the list so the row reflects the new state.
		adapter.notifyDataSetChanged();
	}
}
