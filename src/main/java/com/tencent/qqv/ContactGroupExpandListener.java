/*
 * Keeps group 0 and the other groups from being open at the same time. On each expand it hides the
 * keyboard, clears the selection, selects the expanded group and collapses the opposite side.
 */
package com.tencent.qqv;

import android.widget.ExpandableListView;

class ContactGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	final ContactListActivity activity;

	ContactGroupExpandListener(ContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// 隐藏输入法
		UICore.hideSoftInput(activity.getWindow().getCurrentFocus());

		int groupCount = activity.expandableListView.getExpandableListAdapter().getGroupCount();

		activity.clearSelection();

		activity.expandableListView.setSelectedGroup(groupPosition);
		// 展开第一组时折叠其他分组，展开其他分组时折叠第一组
		if (groupPosition == 0) {
			// The loop starts at 1 to skip group 0, which has just been expanded.
			for (int i = 1; i < groupCount; ++i) {
				if (activity.expandableListView.isGroupExpanded(i)) {
					activity.expandableListView.collapseGroup(i);
				}
			}
		} else if (activity.expandableListView.isGroupExpanded(0)) {
			activity.expandableListView.collapseGroup(0);
		}
	}

}
