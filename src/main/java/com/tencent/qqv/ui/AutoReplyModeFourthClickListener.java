/*
 * Selects custom reply mode 3 in the same way as the other mode listeners. It pushes
 * getReplyMessage's result to the QQ object, then calls initCustomReply and loadCustomReply.
 */
package com.tencent.qqv.ui;

import android.view.View;

import com.tencent.qqv.UICore;

/* 自动回复第四种模式开关设点击事件监听器 */
class AutoReplyModeFourthClickListener implements View.OnClickListener {
	
	final AutoReply autoReply;
	AutoReplyModeFourthClickListener(AutoReply autoReply) {
		this.autoReply = autoReply;
	}

	@Override
	public void onClick(View v) {
			
		// The value 3 is what AutoReplyResetClickListener tests to decide whether customModeView
		// stays checked.
		autoReply.replyMode = 3;
		autoReply.firstModeView.setChecked(false);
		autoReply.secondModeView.setChecked(false);
		autoReply.thirdModeView.setChecked(false);
		autoReply.customModeView.setChecked(true);
		
		// 重新设置自动回复
		UICore.getQQ().setReplyMessage(autoReply.getReplyMessage());
		
		// 初始化自定义回复内容
		autoReply.initCustomReply();
		
		// 尝试读取自定义的自动回复内容
		autoReply.loadCustomReply();
	}	
}
