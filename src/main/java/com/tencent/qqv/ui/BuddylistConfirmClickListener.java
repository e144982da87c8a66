/*
 * Confirms adding uin as a friend from a dialog on the result screen. It sends the request through
 * AddFriend.requestAddFriend and shows a loading toast only when that call returns true. The
 * dialog is dismissed either way.
 */
package com.tencent.qqv.ui;

import android.view.View;

import com.tencent.qqv.UICore;
import com.tencent.qqv.widget.IndefiniteLoadingToastUtils;
import com.tencent.qqv.widget.QqDialog;

/* 确定添加好友按钮点击事件监听器 */
class BuddylistConfirmClickListener implements View.OnClickListener {

	final Buddylist buddylist;
	final long uin;
	final QqDialog dialog;

	BuddylistConfirmClickListener(Buddylist buddylist, long uin, QqDialog dialog) {
		this.buddylist = buddylist;
		this.uin = uin;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		
		UICore.hideSoftInput(v);
		
		// 发送添加好友消息
		// 返回发送成功
		if (AddFriend.requestAddFriend(buddylist, uin)) {
			
			// 显示进度条
			buddylist.loadingToast = IndefiniteLoadingToastUtils.show(buddylist);
		}
		
		dialog.dismiss();
	}		
}
