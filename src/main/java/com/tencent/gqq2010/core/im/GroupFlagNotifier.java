package com.tencent.gqq2010.core.im;

/**
 * Posted to the main looper after a group's message flag changed: stores the flags, sends them
 * to the server and lets the UI refresh the group list.
 */
public class GroupFlagNotifier implements Runnable {
	private final QQ qq;

	public GroupFlagNotifier(QQ qq) {
		this.qq = qq;
	}

	@Override
	public void run() {
		if (QQ.groupInfoController != null) {
			QQ.groupInfoController.saveAndSyncGroups();
		}
		if (QQ.basicEventHandler != null) {
			QQ.basicEventHandler.refreshGroupList();
		}
	}
}
