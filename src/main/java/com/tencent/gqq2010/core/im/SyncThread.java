package com.tencent.gqq2010.core.im;

/**
 * Writes the account's contact lists, buddy groups and group list to the database in the
 * background.
 */
public class SyncThread extends Thread {
	private final UserData user;

	public SyncThread(UserData user) {
		this.user = user;
	}

	@Override
	public void run() {
		this.user.saveLists();
	}
}
