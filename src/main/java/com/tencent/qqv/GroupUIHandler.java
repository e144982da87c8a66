/*
 * Receives group events from the core and turns them into Messages on the Handler set through
 * setHandler. Each event uses its own `what` code and Bundle keys: 17 for member lists, 61 for
 * group events, 16 for info updates and 8 for messages. While no handler is set, member, event and
 * info updates are dropped. Group messages can instead raise a background notification.
 */
package com.tencent.qqv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.gqq2010.core.im.GroupEventHandler;
import com.tencent.gqq2010.core.im.MsgRecord;
import com.tencent.gqq2010.core.im.QGroupInfoRecord;
import com.tencent.gqq2010.core.im.QQ;

import java.util.Vector;

/**
 * 群事件管理器
 */
public class GroupUIHandler implements GroupEventHandler
{
	private Handler handler;
	@Override
	public void onDisconnected()
	{

	}

	/**
	 * 群成员更新
	 */
	@Override
	public void onMemberListUpdated(int groupCode, Vector groupMemberArray)
	{ 
		// The members are stored in UICore before message 17 is sent, so the receiver can read
		// them.
		if(handler != null){
			UICore.getInstance().setGroupMembers(groupMemberArray);
			handler.sendEmptyMessage(17);
		}
	}

	/**
	 * 群事件：类型为1或目标为自己时通知界面
	 */
	@Override
	public void onGroupEvent(long groupId, long reserved, long destUin, byte msgType)
	{
		QGroupInfoRecord groupInfo = null;
		// Type 1 events always look up the group; other types do so only when addressed to the
		// user.
		if(msgType == 1){
			groupInfo = UICore.getQQ().getGroupInfo(groupId);
		}else{
			if(destUin == QQ.getSelfUin()){
				groupInfo = UICore.getQQ().getGroupInfo(groupId);
			}
		}
		// Message 61 goes out only if the group is known and a group view is active.
		if(groupInfo != null && UICore.getInstance().activeGroupView != null){
			if(handler != null){
				Message msg = handler.obtainMessage();
				msg.what = 61;
				Bundle args = new Bundle();
				args.putLong("groupcode", groupInfo.getGroupCode());
				msg.setData(args);
				handler.sendMessage(msg);
			}
		}
	}

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}
	@Override
	public void onGroupInfoUpdated(QGroupInfoRecord groupInfo)
	{
		if(this.handler != null){
			
			// Message 16 carries the group's fields by name.
			Message msg = Message.obtain();
			Bundle data = new Bundle();
			data.putLong("uin", groupInfo.getUin());
			data.putLong("groupid", groupInfo.getGroupCode());
			data.putLong("groupCreater", groupInfo.getCreator());
			data.putString("groupName", groupInfo.getName());
			data.putString("groupNotice", groupInfo.getNotice());
			data.putString("groupInfo", groupInfo.getInfo());
			msg.what = 16;
			msg.setData(data);
			handler.sendMessage(msg);
		}

	}
	
	
	@Override
	public boolean onGroupMsg(QGroupInfoRecord roupInfo, MsgRecord groupMsg)
	{
		// Sets uiState to 3 on every group message, before any check.
		UICore.uiState = 3;
		boolean result = false;
		// In the background with notifications on, only type 2 messages produce a notification and
		// the method returns false. Otherwise the message goes out as what 8, and true is returned
		// only if it was sent.
		if(UICore.getInstance().inBackground && UICore.getInstance().backgroundMsgNotify){
			if(groupMsg.getType() == 2)
				UICore.getInstance().notifyGroupMsg(roupInfo, groupMsg);
		}else{
			if(handler != null){
				Message msg = Message.obtain();
				Bundle args = new Bundle();
				args.putInt("type", 2); 
				args.putLong("senderid", roupInfo.getGroupUin());
				args.putString("sendername", groupMsg.getSenderName());
				args.putLong("receiveruid", groupMsg.getReceiverUin());
				args.putString("body", groupMsg.getContent());
				args.putLong("time", groupMsg.getTime());
				msg.what = 8;
				msg.setData(args);
				handler.sendMessage(msg);
				result = true;
			}
		}
		return result;
	}

}
