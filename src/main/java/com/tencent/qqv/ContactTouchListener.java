/*
 * Selects a contact row when a finger goes down and hides the keyboard when it lifts. Returning
 * false leaves the touch to the view, so click listeners still receive it.
 */
package com.tencent.qqv;

import android.view.MotionEvent;
import android.view.View;

class ContactTouchListener implements View.OnTouchListener {

	final ContactListActivity activity;

	ContactTouchListener(ContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// touch开始或者结束的选中状态
		// 隐藏输入法
		if (event.getAction() == MotionEvent.ACTION_UP) {
			UICore.hideSoftInput(v);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.setSelectedView(v);
		}
		return false;
	}
}
