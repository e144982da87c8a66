/*
 * Opens a group creation web page through UICore.openUrl for the contact list activity. The page
 * address carries the second element of the session info as its sid parameter.
 */
package com.tencent.qqv;

import android.view.View;

import com.tencent.gqq2010.core.config.Config;

class CreateGroupClickListener implements View.OnClickListener {

	final ContactListActivity activity;

	CreateGroupClickListener(ContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UICore.hideSoftInput(v);

		String url = "http://groups.example/create/index.jsp?sid=" + Config.instance.getSessionInfo(true)[1];
		UICore.getInstance().openUrl(url, activity, null);
	}
}
