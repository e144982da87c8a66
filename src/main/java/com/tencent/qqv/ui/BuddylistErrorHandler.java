/*
 * Handles failures on the result screen. -1 reports that viewing group members failed. Codes 0, 1
 * and 2, the same values as searchType, clear the results, refresh the list and report that the
 * user does not exist. Every case cancels loadingToast.
 */
package com.tencent.qqv.ui;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqv.UICore;

class BuddylistErrorHandler extends Handler {

	final Buddylist buddylist;
	BuddylistErrorHandler(Buddylist buddylist) {
		this.buddylist = buddylist;
	}
	
	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		
			// 查找结果错误处理
			case -1:
				
				UICore.showToast("群成员查看失败");
				// 取消进度条
				buddylist.loadingToast.cancel();
				break;
				
			case 0:
			case 1:	
			case 2:					
				// 清空查询结果列表
				buddylist.results.clear();
				
				// 更新列表显示
				buddylist.refreshList();
				
				// 显示用户不存在信息
				UICore.showToast("查找好友不存在");
				
				// 取消进度条
				buddylist.loadingToast.cancel();
				break;
				
		}
	}
}
