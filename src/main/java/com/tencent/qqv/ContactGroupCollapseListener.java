/*
 * Hides the soft keyboard for the window's currently focused view each time a group in the contact
 * list collapses.
 */
package com.tencent.qqv;

import android.widget.ExpandableListView;

class ContactGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

	final ContactListActivity activity;

	ContactGroupCollapseListener(ContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		// 隐藏输入法
		UICore.hideSoftInput(activity.getWindow().getCurrentFocus());
	}

}
