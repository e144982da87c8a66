/*
 * Selects auto-reply mode 2. It stores the mode in replyMode, leaves only thirdModeView checked of
 * the four mode views, and passes getReplyMessage's result to the QQ object straight away.
 */
package com.tencent.qqv.ui;

import android.view.View;

import com.tencent.qqv.UICore;

/* 自动回复第三种模式开关设点击事件监听器 */
class AutoReplyModeThirdClickListener implements View.OnClickListener {
	
	final AutoReply autoReply;
	AutoReplyModeThirdClickListener(AutoReply autoReply) {
		this.autoReply = autoReply;
	}

	@Override
	public void onClick(View v) {
			
		autoReply.replyMode = 2;
		autoReply.firstModeView.setChecked(false);
		autoReply.secondModeView.setChecked(false);
		autoReply.thirdModeView.setChecked(true);
		autoReply.customModeView.setChecked(false);
		
		// 重新设置自动回复
		UICore.getQQ().setReplyMessage(autoReply.getReplyMessage());
	}	
}
