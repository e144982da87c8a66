/*
 * Checks the active panel's input according to searchMode. On success it starts Buddylist with a
 * type extra plus the QQ number, the nickname, or the area, age and gender values. Bad input shows
 * a toast and returns before startActivity.
 */
package com.tencent.qqv.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.tencent.gqq2010.core.im.QQ;
import com.tencent.qqv.R;
import com.tencent.qqv.UICore;

/* 点击查找按钮的事件监听器 */
class AddFriendSubmitClickListener implements View.OnClickListener {
	
	final AddFriend addFriend;
	AddFriendSubmitClickListener(AddFriend addFriend) {
		this.addFriend = addFriend;
	}

	@Override
	public void onClick(View v) {
			
		// 隐藏软键盘
		UICore.hideSoftInput(v);
		
		// 获取父视图
		View parentView = (View) v.getParent();
		
		// 查找结果界面的意图
		Intent intent = new Intent( addFriend, Buddylist.class );
		
		switch (addFriend.searchMode) {
		
			// Edit boxes are found through the clicked button's parent, so each panel's button and
			// its edit box must share that parent.
			case 0:
				
				// QQ号查找
				// 获取QQ号输入框视图
				EditText qqEdit = (EditText) parentView.findViewById(R.id.search_by_qq_edit);	
				
				if (qqEdit.getText().length() == 0) {
					
					UICore.showToast("帐号不能为空");
					return;
				}
				else {
					
					// Parsing runs before the leading-zero check, so text that is not a valid
					// long, such as letters or more than 19 digits, throws NumberFormatException
					// here instead of reaching the toast.
					Long uin = Long.parseLong( qqEdit.getText().toString() );
					
					// A number typed with a leading zero, e.g. 012345, is rejected even if its
					// parsed value would pass isValidUin.
					if (!qqEdit.getText().toString().startsWith("0")) {
						UICore.getQQ();
						UICore.getQQ();

						if (QQ.isValidUin(uin.longValue())) {
							
							// 需要查找的QQ号码
							intent.putExtra( "type", 0 );
							intent.putExtra( "uin", uin );
							// This break is the only way out of case 0 that reaches startActivity.
							break;
						}
					}
					
					UICore.showToast("非法QQ号");
					return;
				}
				
			case 1:
			
				// 设置查找结果界面为昵称查找界面
				intent.putExtra("type", 1);
				
				// 昵称查找
				// 获取昵称输入框视图
				EditText nickEdit = (EditText) parentView.findViewById(R.id.search_by_nick_edit);
				
				if (nickEdit.getText().length() == 0) {
					
					UICore.showToast("昵称不能为空");
					return;
				}
				else {
					
					// 需要查找的昵称
					intent.putExtra( "nick", nickEdit.getText().toString() );
				}
				
				break;
			
			case 2:
				
				if (!addFriend.isConditionComplete()) {
					
					// 请为选项分配选项值, 否则显示提示
					UICore.showToast("请选择未选项");
					return;
				}
				else {
					// 资料查找
					intent.putExtra( "type", 2 );
					intent.putExtra( "area", addFriend.conditionValues[0] );
					intent.putExtra( "age", addFriend.conditionValues[1] );
					intent.putExtra("gender", addFriend.conditionValues[2] );
				}
				
				break;
		}
		
		// 启动调用activity显示查找结果
		addFriend.startActivity(intent);		
	}		
}
