/*
 * Moves a dragged group within the activity's groups list, refreshes the adapter and the list
 * view, keeps the moved group selected at its new index, then calls loadConfiguration.
 */
package com.tencent.qqv;

import android.view.View;

import com.tencent.qqv.widget.MovableListView;

/**
 * 拖动结束后调整分组顺序
 */
class FriendGroupDropListener implements MovableListView.DropListener {

	final FriendGroupManagerListActivity activity;

	FriendGroupDropListener(FriendGroupManagerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDrop(int position, int targetPosition) {
		UICore.hideSoftInput((View) null);
		// Removing and then inserting shifts the rows in between: moving index 1 to index 3 in
		// [A,B,C,D] gives [A,C,D,B].
		if (activity.groups != null && position >= 0 && targetPosition <= activity.groups.size() - 1) {
			// 移除源位置对应的分组
			GroupData moveGroups = (GroupData) activity.groups.remove(position);

			// 将该组插入到目标位置
			activity.groups.add(targetPosition, moveGroups);

			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}

			if (activity.listView != null) {
				// 刷新
				activity.listView.invalidateViews();

				// 设置当前分组的selectedPosition
				activity.selectedPosition = targetPosition;
				activity.selectedGroup = (GroupData) activity.groups.get(activity.selectedPosition);
			}

			activity.loadConfiguration();
		}
	}
}
