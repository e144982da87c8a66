package com.tencent.qqv.ui;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;

/** The rows of GroupInfo's list (name, value). */
class InfoListAdapter extends SimpleAdapter {

	final GroupInfo groupInfo;

	InfoListAdapter(GroupInfo groupInfo, Context context, List data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.groupInfo = groupInfo;
	}

	/** The rows only show text. */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
