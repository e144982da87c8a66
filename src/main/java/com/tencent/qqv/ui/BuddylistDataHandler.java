/*
 * Applies data replies to the result screen by message code. 11 refreshes a buddy search, 17 and
 * 19 fill results with the QQ object's cluster members or cluster list, and 20 goes to
 * AddFriend.handleSearchResult. Each case cancels loadingToast and, except for an empty QQ-number
 * hit, removes pending timeoutHandler messages whose what equals searchType.
 */
package com.tencent.qqv.ui;

import android.os.Handler;
import android.os.Message;

import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.qqv.UICore;

class BuddylistDataHandler extends Handler {

	final Buddylist buddylist;
	BuddylistDataHandler(Buddylist buddylist) {
		this.buddylist = buddylist;
	}
	
	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
			
			// 好友资料更新和查找回复
			case 11:
								
				// 更新列表显示
				buddylist.refreshList();
				
				// 取消进度条
				buddylist.loadingToast.cancel();
				
				// 查找结果只有一条空记录时按查找失败处理
				if (buddylist.searchType == 0 && buddylist.results != null
						&& buddylist.results.size() > 0
						&& ((BuddyRecord) buddylist.results.elementAt(0)).getNickName().length() == 0
						&& ((BuddyRecord) buddylist.results.elementAt(0)).getUin() == 0 ) {	
					
					// A QQ-number search (searchType 0) whose first record has an empty nickname
					// and uin 0 counts as not found, so message 0 goes to timeoutHandler at once.
					buddylist.timeoutHandler.sendEmptyMessage(0);
				}
				else {
					
					// 去除无用消息
					buddylist.timeoutHandler.removeMessages(buddylist.searchType);
				}
				
				break;
				
				// 群成员查看
			case 17:
					
					// 更新列表显示
					buddylist.results.clear();
					// A null member list leaves results empty rather than keeping the earlier
					// entries.
					if ( UICore.getQQ().clusterMembers != null ) {
						
						buddylist.results.addAll( UICore.getQQ().clusterMembers );
					}
					
					buddylist.refreshList();
					
					// 取消进度条
					buddylist.loadingToast.cancel();
					
					// 去除无用消息
					buddylist.timeoutHandler.removeMessages(buddylist.searchType);
					
				break;
				
				// 群列表查询
			case 19:
					
					// 更新列表显示
					buddylist.results.clear();
					
					if ( UICore.getQQ().clusterList != null ) {
						
						buddylist.results.addAll( UICore.getQQ().clusterList );
					}
					
					buddylist.refreshList();
					
					// 取消进度条
					buddylist.loadingToast.cancel();
					
					// 去除无用消息
					buddylist.timeoutHandler.removeMessages(buddylist.searchType);
					
				break;
			
			// 根据QQ号号查找结果
			case 20:
				
					AddFriend.handleSearchResult(buddylist, msg);
					
					// 取消进度条
					buddylist.loadingToast.cancel();
					
					// 去除无用消息
					buddylist.timeoutHandler.removeMessages(buddylist.searchType);
					
				break;
		}
	}	
}
