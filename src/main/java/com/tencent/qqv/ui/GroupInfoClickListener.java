package com.tencent.qqv.ui;

import android.view.View;

import com.tencent.qqv.UICore;

/** Closes GroupInfo; a null view is the back key. */
class GroupInfoClickListener implements View.OnClickListener {

	final GroupInfo groupInfo;

	GroupInfoClickListener(GroupInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	public void onClick(View v) {
		UICore.hideSoftInput(v);
		if (groupInfo.mLoadingCanceler != null) {
			groupInfo.mLoadingCanceler.cancel();
		}
		groupInfo.finish();
	}
}
