package com.tencent.qqv.ui;

import android.os.Handler;
import android.os.Message;

import com.tencent.gqq2010.core.im.QGroupInfoRecord;
import com.tencent.qqv.MainActivity;
import com.tencent.qqv.UICore;

/**
 * GroupInfo's handler while it is in front: core messages go on to MainActivity's handler, and
 * once the group's record holds its name the list is shown from it.
 */
class GroupInfoHandler extends Handler {

	final GroupInfo groupInfo;

	GroupInfoHandler(GroupInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	@Override
	public void handleMessage(Message msg) {
		MainActivity.getMessageHandler().handleMessage(msg);
		QGroupInfoRecord record = UICore.getQQ().getGroupInfo(groupInfo.mUin);
		if (record == null || record.getGroupName() == null) {
			return;
		}
		groupInfo.mCreatorUin = record.getCreator();
		groupInfo.mGroupName = record.getGroupName();
		groupInfo.mNotice = record.getNotice();
		groupInfo.mIntro = record.getInfo();
		groupInfo.loadConfiguration();
		if (groupInfo.mLoadingCanceler != null) {
			groupInfo.mLoadingCanceler.cancel();
		}
	}
}
