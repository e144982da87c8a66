/*
 * Runs from the message queue after a panel is shown. The message's what value becomes
 * addFriend.searchMode. The panel's current height is stored in panelHeights at that index, and
 * that panel's search button is wired to submitClickListener.
 */
package com.tencent.qqv.ui;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqv.R;
import com.tencent.qqv.UICore;

/* 状态更新消息处理器 */
class AddFriendStateHandler extends Handler {

	final AddFriend addFriend;
	AddFriendStateHandler(AddFriend addFriend) {
		this.addFriend = addFriend;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		UICore.updateControlInfo();
		
		// 更新状态
		addFriend.searchMode = msg.what;
		
		// A what outside 0 to 2 still overwrites searchMode but records no height and wires no
		// button.
		switch (msg.what) {
		
			case 0:
				
				// 记录QQ号查找面板的高度
				addFriend.panelHeights[0] = addFriend.conditionPanel.getHeight();
				
				// 设置查找方式面板的查找按钮的事件监听器
				addFriend.conditionPanel.findViewById(R.id.search_by_qq_btn).setOnClickListener(addFriend.submitClickListener);
				break;
				
			case 1:
					
				// 记录昵称查找面板的高度
				addFriend.panelHeights[1] = addFriend.conditionPanel.getHeight();
				
				// 设置查找方式面板的查找按钮的事件监听器
				addFriend.conditionPanel.findViewById(R.id.search_by_nick_btn).setOnClickListener(addFriend.submitClickListener);
				break;
				
			// Only this mode hooks up the area, age and gender buttons, which matches
			// AddFriendConditionClickListener acting only when searchMode is 2.
			case 2:
				
				// 记录好友资料查找面板的高度
				addFriend.panelHeights[2] = addFriend.conditionPanel.getHeight();
				
				// 设置查找方式面板的查找按钮的事件监听器
				addFriend.conditionPanel.findViewById(R.id.search_by_info_btn).setOnClickListener(addFriend.submitClickListener);
				
				// 为查找条件框架按钮设置事件监听器
				addFriend.findViewById(R.id.add_friend_area_btn).setOnClickListener(addFriend.conditionClickListener);
				addFriend.findViewById(R.id.add_friend_age_btn).setOnClickListener(addFriend.conditionClickListener);
				addFriend.findViewById(R.id.add_friend_gender_btn).setOnClickListener(addFriend.conditionClickListener);
				
				break;
		}
	}
}
