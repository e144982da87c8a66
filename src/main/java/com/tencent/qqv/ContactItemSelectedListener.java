/*
 * Passes the row that the list reports as selected to the activity's setSelectedView, except when
 * currentTab is 1. Nothing happens when the list reports that no item is selected.
 */
package com.tencent.qqv;

import android.view.View;
import android.widget.AdapterView;

class ContactItemSelectedListener implements AdapterView.OnItemSelectedListener {

	final ContactListActivity activity;

	ContactItemSelectedListener(ContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		// 获取选中好友对应的view，设置selected状态为true
		if (activity.currentTab != 1) {
			activity.setSelectedView(v);
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
