/*
 * On touch down (action 0), shows a pending dialog when getPendingState(false) reports unfinished
 * work, or else opens the header's settings view. Unlike the back control, it passes false to both
 * calls and never finishes the activity.
 */
package com.tencent.qqv.ui;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqv.UICore;

/* 聊天窗口头部设置按钮触摸监听器 */
class ChatHeaderTouchListener implements View.OnTouchListener {

	final ChatHeader chatHeader;
	ChatHeaderTouchListener(ChatHeader chatHeader) {
		this.chatHeader = chatHeader;
	}
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
    	if (event.getAction() == 0) {
    		
    		// 隐藏软键盘
    		UICore.hideSoftInput(v);
    		
        	int state = chatHeader.getPendingState(false);
        	
        	if (state != 0) {
        		
        		chatHeader.showPendingDialog(false, state, false);
        	}
        	else {
        		
            	chatHeader.showSettings(chatHeader.settingsView);
        	}
    	}

        return false;
    }
	
}
