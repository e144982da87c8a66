/*
 * Opens the auto-reply message editor on AutoReply; the listener keeps no state of its own.
 */
package com.tencent.qqv.ui;

import android.view.View;

/* 自动回复消息编辑设点击事件监听器 */
class AutoReplyEditClickListener implements View.OnClickListener {
	
	final AutoReply autoReply;
	AutoReplyEditClickListener(AutoReply autoReply) {
		this.autoReply = autoReply;
	}

	@Override
	public void onClick(View v) {
			
		// 显示自动回复消息编辑视图
		autoReply.showEditView();
	}	
}
