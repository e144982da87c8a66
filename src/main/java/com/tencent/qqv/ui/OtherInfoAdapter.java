package com.tencent.qqv.ui;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;

/** The rows of one of ShowUserInfo's lists (name, value). */
class OtherInfoAdapter extends SimpleAdapter {

	final ShowUserInfo showUserInfo;

	OtherInfoAdapter(ShowUserInfo showUserInfo, Context context, List data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.showUserInfo = showUserInfo;
	}

	/** The rows only show text. */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
