/*
 * Selects auto-reply mode 1. It stores the mode in replyMode, leaves only secondModeView checked
 * of the four mode views, and passes getReplyMessage's result to the QQ object straight away.
 */
package com.tencent.qqv.ui;

import android.view.View;

import com.tencent.qqv.UICore;

/* 自动回复第二种模式开关设点击事件监听器 */
class AutoReplyModeSecondClickListener implements View.OnClickListener {
	
	final AutoReply autoReply;
	AutoReplyModeSecondClickListener(AutoReply autoReply) {
		this.autoReply = autoReply;
	}

	@Override
	public void onClick(View v) {
			
		autoReply.replyMode = 1;
		autoReply.firstModeView.setChecked(false);
		autoReply.secondModeView.setChecked(true);
		autoReply.thirdModeView.setChecked(false);
		autoReply.customModeView.setChecked(false);
		
		// 重新设置自动回复
		UICore.getQQ().setReplyMessage(autoReply.getReplyMessage());
	}	
}
