package com.tencent.gqq2010.core.im;

/**
 * Tells the UI about changes of the user's data and the group list.
 */
public interface BasicEventHandler {
	void onUserDataSaved();

	void refreshGroupList();
}
