package com.tencent.qqv.ui;

import android.view.View;

import com.tencent.qqv.R;
import com.tencent.qqv.UICore;

/* 顶部操作按钮监听器 */
class ChatHeaderActionClickListener implements View.OnClickListener {
	
	final ChatHeader chatHeader;
	ChatHeaderActionClickListener(ChatHeader chatHeader) {
		this.chatHeader = chatHeader;
	}
	
	@Override
	public void onClick(View v) {

		// 隐藏软键盘
		UICore.hideSoftInput(v);
		
		// The clicked button is stored as the header's action, which the switch reads.
		chatHeader.actionId = v.getId();
		switch ( chatHeader.actionId ) {
		
			// 上一个会话
			case R.id.chat_pre_btn:
				
				// 清除离线文件
				UICore.getQQ().cleanOffLineFiles();
				// Offline files are cleaned and the current session closed before moving to
				// another chat.
				chatHeader.getChatSession().close();
				
				chatHeader.showPreviousChat();
				
				break;

			// 下一个会话
			case R.id.chat_next_btn:
				
				// 清除离线文件
				UICore.getQQ().cleanOffLineFiles();
				chatHeader.getChatSession().close();
				
				chatHeader.showNextChat();
				
				break;
		}
	}
}
