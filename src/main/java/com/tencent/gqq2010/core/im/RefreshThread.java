package com.tencent.gqq2010.core.im;

import com.tencent.gqq2010.utils.SearchDBTools;

/**
 * After the buddy list has been loaded: rebuilds the recent list from the loaded records,
 * recounts the buddy groups, stores the lists and refreshes the system search index.
 */
public class RefreshThread extends Thread {
	private final UserData user;

	public RefreshThread(UserData user) {
		this.user = user;
	}

	@Override
	public void run() {
		this.user.refreshRecentList();
		this.user.refreshSettings();
		this.user.saveLists();
		try {
			SearchDBTools.refresh(this.user.getBuddyList());
		} catch (Exception e) {
		}
	}
}
