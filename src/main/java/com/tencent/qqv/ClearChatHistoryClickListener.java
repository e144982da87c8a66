/*
 * Clears every buddy's chat history through the core, clears all chat headers through
 * ChatHeader.clearAll, then shows a success toast.
 */
package com.tencent.qqv;

import android.view.View;

import com.tencent.qqv.ui.ChatHeader;

class ClearChatHistoryClickListener implements View.OnClickListener {

	final ContactListActivity activity;

	ClearChatHistoryClickListener(ContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UICore.hideSoftInput(v);

		UICore.getQQ().clearAllChatHistory();
		ChatHeader.clearAll();
		UICore.showToast("全部好友聊天记录删除成功");
	}
}
