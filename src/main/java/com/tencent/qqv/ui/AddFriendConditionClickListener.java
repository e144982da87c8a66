/*
 * Opens the condition list screen for the area, age or gender button, but only while the
 * add-friend screen is in search mode 2. It passes the stored value for that condition, and the
 * same type index is the request code, so the result callback can tell which condition came back.
 */
package com.tencent.qqv.ui;

import android.content.Intent;
import android.view.View;

import com.tencent.qqv.R;
import com.tencent.qqv.UICore;

/* 查找条件按钮点击事件监听器 */
class AddFriendConditionClickListener implements View.OnClickListener {
	
	final AddFriend addFriend;
	AddFriendConditionClickListener(AddFriend addFriend) {
		this.addFriend = addFriend;
	}

	@Override
	public void onClick(View v) {
			
		// 隐藏软键盘
		UICore.hideSoftInput(v);
		
		// 更新控制信息
		UICore.updateControlInfo();
		
		// 查找模式
		if ( addFriend.searchMode == 2 ) {
			
			// Stays 0 when the clicked view matches none of the three ids, so such a view opens
			// the area list with no value extra.
			int type = 0;
			
			// 跳转到查找条件列表界面的意图
			Intent intent = new Intent(addFriend, ConditionItemActivity.class);
			
			switch (v.getId()) {
				
				case R.id.add_friend_area_btn:
					type = 0;
					intent.putExtra( "value", addFriend.conditionValues[0] );
					break;
					
				case R.id.add_friend_age_btn:
					type = 1;
					intent.putExtra( "value", addFriend.conditionValues[1] );
					break;
					
				case R.id.add_friend_gender_btn:
					type = 2;
					intent.putExtra( "value", addFriend.conditionValues[2] );
					break;
			}
			
			// 设置要显示的条件列表类型
			intent.putExtra( "type", type );
				
			// 启动调用activity显示新界面
			addFriend.startActivityForResult(intent, type);
		}
	}		
}
