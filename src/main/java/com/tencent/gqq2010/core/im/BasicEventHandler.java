package com.tencent.gqq2010.core.im;

/**
 * Tells the UI about changes of the user's data and the group list, and the server's answer to
 * the own signature.
 */
public interface BasicEventHandler {
	void onUserDataSaved();

	void refreshGroupList();

	void onSignatureSent(boolean ok);
}
