/*
 * Sends a child click in the contact list's expandable list to onRowTouched, with the group and
 * child positions, after hiding the keyboard.
 */
package com.tencent.qqv;

import android.view.View;
import android.widget.ExpandableListView;

// 添加子条目监听函数
class ContactChildClickListener implements ExpandableListView.OnChildClickListener {

	final ContactListActivity activity;

	ContactChildClickListener(ContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		UICore.hideSoftInput(v);

		activity.onRowTouched(v, groupPosition, childPosition);

		// Returning true tells the list that the click has been handled.
		return true;
	}
}
