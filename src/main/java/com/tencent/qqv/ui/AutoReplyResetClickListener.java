/*
 * Puts originalText back on customModeView and clears originalText. The view stays checked only if
 * replyMode is 3, then the reply message is sent again and the saved custom reply is reloaded.
 */
package com.tencent.qqv.ui;

import android.view.View;

import com.tencent.qqv.UICore;

/* 自动回复自定义消息编辑设点击事件监听器 */
class AutoReplyResetClickListener implements View.OnClickListener {
	
	final AutoReply autoReply;
	AutoReplyResetClickListener(AutoReply autoReply) {
		this.autoReply = autoReply;
	}

	@Override
	public void onClick(View v) {
			
		autoReply.customModeView.setText(autoReply.originalText);
		// After one reset originalText is empty, so a second click sets the view's text to the
		// empty string.
		autoReply.originalText = "";
		
		if (autoReply.replyMode == 3) {
			
			autoReply.customModeView.setChecked(true);
		}
		else {
			
			autoReply.customModeView.setChecked(false);
		}
		
		// 重新设置自动回复
		UICore.getQQ().setReplyMessage(autoReply.getReplyMessage());
		
		// 尝试读取旧的自定义消息
		autoReply.loadCustomReply();
	}	
}
