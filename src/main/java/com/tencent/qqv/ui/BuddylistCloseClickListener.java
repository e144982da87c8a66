/*
 * Closes the search result screen: hides the keyboard, cancels the loading toast stored on
 * Buddylist, then finishes the activity.
 */
package com.tencent.qqv.ui;

import android.view.View;

import com.tencent.qqv.UICore;

/* 关闭按钮的事件监听器 */
class BuddylistCloseClickListener implements View.OnClickListener {
	
	final Buddylist buddylist;

	BuddylistCloseClickListener(Buddylist buddylist) {
		this.buddylist = buddylist;
	}

	@Override
	public void onClick(View v) {
			
		// 隐藏软键盘
		UICore.hideSoftInput(v);
		
		// 取消进度条
		buddylist.loadingToast.cancel();
		
		// 关闭查找结果界面
		buddylist.finish();
	}		
}
