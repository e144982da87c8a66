/*
 * Shows the condition panel: hides the panel shown before, looks the container up again, fills it
 * with the layout once, makes it visible, and posts message 2 so the state handler can read its
 * height.
 */
package com.tencent.qqv.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.qqv.R;
import com.tencent.qqv.UICore;

/* 点击查找方式的事件监听器 */
class AddFriendPanelClickListener implements View.OnClickListener {
	
	final AddFriend addFriend;
	AddFriendPanelClickListener(AddFriend addFriend) {
		this.addFriend = addFriend;
	}

	@Override
	public void onClick(View v) {
			
		// 隐藏软键盘
		UICore.hideSoftInput(v);
		
		if (addFriend.conditionPanel != null) {
			
			// 隐藏当前面板
			addFriend.conditionPanel.setVisibility(RelativeLayout.GONE);
		}
		
		// 找到查找方式面板所在的框架
		addFriend.conditionPanel = (RelativeLayout) addFriend.findViewById( R.id.add_friend_condition_panel );
				
		// The layout is inflated only into an empty container, so repeated clicks do not stack
		// copies of it.
		if (addFriend.conditionPanel.getChildCount() <= 0) {
		
			// 加载从资源文件定义的查找方式视图
			View view = addFriend.inflater.inflate(R.layout.add_friend_by_qq_layout, null, false);
			addFriend.conditionPanel.addView(view);
		}
		
		// 显示查找方式视图
		addFriend.conditionPanel.setVisibility(RelativeLayout.VISIBLE);
		
		// 发送消息, 获取查找方式面板的高度
		addFriend.stateHandler.sendEmptyMessage(2);
	}		
}
