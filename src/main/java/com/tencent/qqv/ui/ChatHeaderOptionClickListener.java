/*
 * Carries out one choice from a chat header dialog. It cancels file tasks, picture tasks or both
 * according to action, passing forceRefresh on, then finishes the chat activity when finishAfter
 * is set.
 */
package com.tencent.qqv.ui;

import android.view.View;

import com.tencent.qqv.UICore;

class ChatHeaderOptionClickListener implements View.OnClickListener {
	
	final ChatHeader chatHeader;
    final boolean finishAfter;
    final boolean forceRefresh;
    final int action;
    
	ChatHeaderOptionClickListener(ChatHeader chatHeader, int action, boolean forceRefresh, boolean finishAfter) {
		this.chatHeader = chatHeader;
		this.action = action;
		this.forceRefresh = forceRefresh;
		this.finishAfter = finishAfter;
	}

	@Override
	public void onClick(View v) {
		
		// 隐藏软键盘
		UICore.hideSoftInput(v);
		
		// action 为位标志: 1、2 或两者皆有的 3
		switch (action) {
		
    		case 1: {
    			chatHeader.cancelFileTasks(forceRefresh);
    			break;
    		}
    		
    		case 2: {
    			chatHeader.cancelPicTasks(forceRefresh);
    			break;
    		}
    		
    		case 3: {
    			chatHeader.cancelPicTasks(forceRefresh);
    			chatHeader.cancelFileTasks(forceRefresh);
    			break;
    		}
		}
		
    	// Any other action value cancels nothing but still finishes the activity when finishAfter
    	// is set.
    	if (finishAfter) {
    		ChatHeader.chatActivity.finish();
    	}
	}

}
