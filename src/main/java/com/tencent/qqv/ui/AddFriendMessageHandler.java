/*
 * Every message goes to the shared MainActivity handler first; a search result (what 20) is then
 * also given to AddFriend.handleSearchResult for this screen.
 */
package com.tencent.qqv.ui;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqv.MainActivity;

class AddFriendMessageHandler extends Handler {

	final AddFriend addFriend;
	AddFriendMessageHandler(AddFriend addFriend) {
		this.addFriend = addFriend;
	}
	
	@Override
	public void handleMessage(Message msg) {

		// 获取MainActivity静态的消息处理器并处理消息
		MainActivity.getMessageHandler().handleMessage(msg);
		
		switch (msg.what) {
		
			// 根据QQ号号查找结果
			case 20:
				AddFriend.handleSearchResult(addFriend, msg);
				break;
		}
	}	

}
