/*
 * Lets the movable group list start a drag only on the row whose Integer tag equals the activity's
 * selectedPosition. For that row it hides the keyboard, the normal-mode controls and the online
 * count.
 */
package com.tencent.qqv;

import android.view.View;

import com.tencent.qqv.widget.MovableListView;

/**
 * 拖动开始前判断是否允许拖动当前分组
 */
class FriendGroupBeforeDragListener implements MovableListView.BeforeDragListener {

	final FriendGroupManagerListActivity activity;

	FriendGroupBeforeDragListener(FriendGroupManagerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldDrag(View v) {

		// 如果当前所选分组不是原分组，不响应touch事件
		if (((Integer) v.getTag()) != activity.selectedPosition) {
			return false;
		}

		UICore.hideSoftInput(v);

		// 拖动时隐藏按钮
		if (v != null) {
			View linearLayout = v.findViewById(R.id.linear_normal_mode);
			View view = v.findViewById(R.id.friends_group_onlinenumber);

			// Both views must be found; if either is missing, neither is hidden.
			if (linearLayout != null && view != null) {
				// 隐藏删除按钮
				linearLayout.setVisibility(View.INVISIBLE);
				view.setVisibility(View.INVISIBLE);
			}
		}

		// 选中的分组允许拖动
		return true;
	}
}
