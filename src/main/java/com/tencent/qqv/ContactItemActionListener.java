/*
 * Gives the clicked button's parent row to setSelectedView, then opens the contact manager with
 * selectedGroup when currentTab is 2 and with selectedFriend on any other tab.
 */
package com.tencent.qqv;

import android.view.View;

class ContactItemActionListener implements View.OnClickListener {

	final ContactListActivity activity;

	ContactItemActionListener(ContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
				UICore.hideSoftInput(v);
				activity.setSelectedView((View) v.getParent());
				if (activity.currentTab == 2) {
					activity.openContactManager(activity.selectedGroup);
				} else {
					activity.openContactManager(activity.selectedFriend);
				}
	}
}
