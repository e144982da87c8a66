package com.tencent.qqv.ui;

import android.view.View;

import com.tencent.qqv.UICore;

/* 自动回复所有好友开关设点击事件监听器 */
class AutoReplyToggleClickListener implements View.OnClickListener {

	final AutoReply autoReply;
	AutoReplyToggleClickListener(AutoReply autoReply) {
		this.autoReply = autoReply;
	}

	/**
	 * Flips enabled. Disabling passes null to setReplyMessage, and enabling passes the reply text
	 * for the current mode.
	 */
	@Override
	public void onClick(View v) {
		
		if (autoReply.enabled) {
			
			autoReply.enabled = false;
			
			// 关闭自动回复
			autoReply.updateSwitch();
			
			// 清除设置
			UICore.getQQ().setReplyMessage((String) null);
		}
		else {
			
			autoReply.enabled = true;
			
			// 开启自动回复
			autoReply.updateSwitch();
			
			// 设置自动回复内容
			UICore.getQQ().setReplyMessage(autoReply.getReplyMessage());
		}
	}		
}
