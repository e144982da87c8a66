package com.tencent.qqv.ui;

import android.view.View;

// abstract classes
// base class for all view elements in chatroom header

abstract class ChatHeaderPart {
	// parent object
	final ChatHeader header;

	// flag for showing
	boolean shown;

	// main view
	View view;

	ChatHeaderPart(ChatHeader chatHeader) {
		header = chatHeader;

		// initial to be false
		shown = false;
		view = null;
	}

	public void setShown(boolean bshown) {
		shown = bshown;
	}

	public boolean isShown() {
		return shown;
	}

	// show and inflate the views (layout)
	// need to be implemented by subclass
	void show() {

	}

	void setEnabledState(boolean bl) {
	}

	/**
	 * Before a subclass inflates its layout, view is null. The shown check keeps hide from
	 * touching it.
	 */
	public void hide() {
		if (isShown()) {
			view.setVisibility(View.GONE);
		}
	}
}
