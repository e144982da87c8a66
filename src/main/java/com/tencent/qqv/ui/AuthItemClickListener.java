/*
 * Forwards each click on a row of RequestAuthorition's list to the activity's
 * onAuthorityItemClick, passing parent, row view, position and id unchanged.
 */
package com.tencent.qqv.ui;

import android.view.View;
import android.widget.AdapterView;

/** Rows of RequestAuthorition's list. */
class AuthItemClickListener implements AdapterView.OnItemClickListener {

	final RequestAuthorition activity;

	AuthItemClickListener(RequestAuthorition activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.onAuthorityItemClick(parent, view, position, id);
	}
}
