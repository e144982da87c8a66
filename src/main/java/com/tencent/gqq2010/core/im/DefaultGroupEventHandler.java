package com.tencent.gqq2010.core.im;

import com.tencent.gqq2010.utils.QLog;

import java.util.Vector;

/**
 * Used while no group UI handler is registered: group events are only logged and group messages
 * are left to the message store.
 */
public class DefaultGroupEventHandler implements GroupEventHandler {
	public DefaultGroupEventHandler() {
	}

	@Override
	public void onMemberListUpdated(int count, Vector members) {
		QLog.log("QQ", "group members: " + (members == null ? 0 : members.size()));
	}

	@Override
	public boolean onGroupMsg(QGroupInfoRecord groupInfo, MsgRecord msgRecord) {
		return false;
	}

	@Override
	public void onGroupEvent(long groupUin, long memberUin, long operatorUin, byte eventType) {
		QLog.log("QQ", "group event " + eventType + " in " + groupUin);
	}

	@Override
	public void onDisconnected() {
		QLog.log("QQ", "disconnected");
	}

	@Override
	public void onGroupInfoUpdated(QGroupInfoRecord groupInfo) {
		QLog.log("QQ", "group info " + groupInfo.getGroupNumber());
	}
}
