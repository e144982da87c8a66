/*
 * Opens ShowUserInfo for the uin this listener was built with, passed as a long extra named uin,
 * then dismisses the dialog that offered the choice.
 */
package com.tencent.qqv.ui;

import android.content.Intent;
import android.view.View;

import com.tencent.qqv.UICore;
import com.tencent.qqv.widget.QqDialog;

/* 查看资料点击事件监听器 */
class BuddylistShowInfoClickListener implements View.OnClickListener {

	final Buddylist buddylist;
	final long uin;
	final QqDialog dialog;

	BuddylistShowInfoClickListener(Buddylist buddylist, long uin, QqDialog dialog) {
		this.buddylist = buddylist;
		this.uin = uin;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		
		UICore.hideSoftInput(v);
		Intent intent = new Intent(buddylist, ShowUserInfo.class);
		intent.putExtra("uin", uin);
		buddylist.startActivity(intent);
		dialog.dismiss();
	}
}
