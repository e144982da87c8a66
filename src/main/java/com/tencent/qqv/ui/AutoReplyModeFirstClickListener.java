/*
 * Selects auto-reply mode 0. It stores the mode in replyMode, leaves only firstModeView checked of
 * the four mode views, and hands getReplyMessage's result to the QQ object so the change applies
 * at once.
 */
package com.tencent.qqv.ui;

import android.view.View;

import com.tencent.qqv.UICore;

/* 自动回复第一种模式开关设点击事件监听器 */
class AutoReplyModeFirstClickListener implements View.OnClickListener {
	
	final AutoReply autoReply;
	AutoReplyModeFirstClickListener(AutoReply autoReply) {
		this.autoReply = autoReply;
	}

	@Override
	public void onClick(View v) {
			
		autoReply.replyMode = 0;
		autoReply.firstModeView.setChecked(true);
		autoReply.secondModeView.setChecked(false);
		autoReply.thirdModeView.setChecked(false);
		autoReply.customModeView.setChecked(false);
		
		// 重新设置自动回复
		UICore.getQQ().setReplyMessage(autoReply.getReplyMessage());
	}	
}
