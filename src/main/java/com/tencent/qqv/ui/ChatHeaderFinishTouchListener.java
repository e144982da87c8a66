/*
 * Handles the chat header's back control on touch down (action 0). If getPendingState(true)
 * reports unfinished work, a pending dialog is shown instead of leaving. Otherwise the header
 * prepares to exit and the hosting activity finishes.
 */
package com.tencent.qqv.ui;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqv.UICore;

/* 返回设点击事件监听器 */
class ChatHeaderFinishTouchListener implements View.OnTouchListener {

	final ChatHeader chatHeader;
	ChatHeaderFinishTouchListener(ChatHeader chatHeader) {
		this.chatHeader = chatHeader;
	}
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
    	if (event.getAction() == 0) {
    		
    		// 隐藏软键盘
    		UICore.hideSoftInput(v);
    		
        	int state = chatHeader.getPendingState(true);
        	
        	if (state != 0) {
        		
        		chatHeader.showPendingDialog(true, state, false);
        	}
        	else {
        		
        		chatHeader.prepareExit();
            	chatHeader.getActivity().finish();
        	}
    	}

        // Returning false leaves the touch unconsumed, so the view's own handling of the event
        // still runs.
        return false;
    }
	
}
