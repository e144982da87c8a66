/*
 * On long press, copies the view's visible screen rectangle into the adapter's bounds and the row
 * position into selectedPos, then asks the adapter to show its dialog.
 */
package com.tencent.qqv.data;

import android.view.View;

// 长按消息时记录位置并弹出对话框
class ItemLongClickListener implements android.view.View.OnLongClickListener {
    ChatMsgListAdapter adapter;
    int position = -1;
    int selectedPosition = -1;
	ItemLongClickListener(ChatMsgListAdapter adapter,int position) {
        this.adapter = adapter;
        this.position = position;
		selectedPosition = position;
	}

    @Override
	public boolean onLongClick(View v) {
		v.getGlobalVisibleRect(adapter.bounds);
		adapter.selectedPos = selectedPosition;
		adapter.showDialog();
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
