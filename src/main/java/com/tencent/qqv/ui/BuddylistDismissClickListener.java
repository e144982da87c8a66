/*
 * Cancels the add-friend dialog on the result screen: hides the soft keyboard for the clicked view
 * and dismisses the dialog without sending any request.
 */
package com.tencent.qqv.ui;

import android.view.View;

import com.tencent.qqv.UICore;
import com.tencent.qqv.widget.QqDialog;

/* 取消添加好友按钮点击事件监听器 */
class BuddylistDismissClickListener implements View.OnClickListener {
	
	final Buddylist buddylist;
	final QqDialog dialog;

	BuddylistDismissClickListener(Buddylist buddylist, QqDialog dialog) {
		this.buddylist = buddylist;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
			
		UICore.hideSoftInput(v);
		
		dialog.dismiss();
	}	
}
