/*
 * Sends a plain list click to onRowTouched with group 0 and the clicked position, so flat lists
 * share the row handling used for expandable child clicks.
 */
package com.tencent.qqv;

import android.view.View;
import android.widget.AdapterView;

// 点击事件监听函数
class ContactListItemClickListener implements AdapterView.OnItemClickListener {

	final ContactListActivity activity;

	ContactListItemClickListener(ContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UICore.hideSoftInput(view);
		activity.onRowTouched(view, 0, position);

	}
}
