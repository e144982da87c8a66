/*
 * Whenever the list's scroll state changes and the activity has a selection, clearSelection is
 * called. onScroll does nothing, so position updates during a scroll have no effect.
 */
package com.tencent.qqv;

import android.widget.AbsListView;

class ContactScrollStateListener implements AbsListView.OnScrollListener {

	final ContactListActivity activity;

	ContactScrollStateListener(ContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	// 滚动时清除选中状态
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (activity.hasSelection) {
			activity.clearSelection();
		}
	}
}
