/*
 * Turns picture transfer callbacks into state codes on ChatHeader, then asks the chat activity, if
 * one exists, to refresh its list for that state. Upload states 0, 1 and 2 map to 4, 6 and 7;
 * status maps to 2, progress to 3 and a result to 5. A result first either shows the received
 * picture or builds a thumbnail from the picture path.
 */
package com.tencent.qqv.ui;

import com.tencent.qqv.ChatWindowsActivity;
import com.tencent.qzone.util.ImageUtil;

class ChatHeaderPicStateListener implements
		ChatHeader.UpdataGroupPicStateListener {

	final ChatHeader chatHeader;
	ChatHeaderPicStateListener(ChatHeader chatHeader) {
		this.chatHeader = chatHeader;
	}
	
	@Override
	public void onPicUploadState(int state, int mstate, long ctime) {
		// An mstate outside 0 to 2 sets no state but still triggers the list refresh below.
		switch (mstate) {
		case 0: {
			chatHeader.setPicState(4, state, ctime);
			break;
		}
		case 1: {
			chatHeader.setPicState(6, state, ctime);
			break;
		}
		case 2: {
			chatHeader.setPicState(7, state, ctime);
			break;
		}
		}
		if (ChatHeader.chatActivity != null)
			((ChatWindowsActivity) ChatHeader.chatActivity).onListUpdate(state, false);

	}

	@Override
	public void onPicStatus(int state, long ctime) {
		chatHeader.setPicState(2, state, ctime);
		if (ChatHeader.chatActivity != null)
			((ChatWindowsActivity) ChatHeader.chatActivity).onListUpdate(state, false);
	}

	@Override
	public void onPicProgress(int state, long offset, long size, long ctime) {
		chatHeader.setPicState(3, state, ctime);
		chatHeader.updatePicProgress(state, offset, size, ctime);
		if (ChatHeader.chatActivity != null)
			((ChatWindowsActivity) ChatHeader.chatActivity).onListUpdate(state, false);
	}

	@Override
	public void onPicResult(int state, long ctime, String result) {
		if (chatHeader.getPicType(state, ctime) == 1) {
			chatHeader.showReceivedPic(result, ctime);
		} else {
			// GIF paths go through compressImage instead of being scaled to the 72 by 58 thumbnail
			// used for other files.
			if (chatHeader.getPicPath(state, ctime).toLowerCase().endsWith(".gif")) {
				ImageUtil.compressImage(ChatHeader.chatActivity, chatHeader.getPicPath(state, ctime),
						chatHeader.getThumbPath(state, ctime), false);
			} else {
				ImageUtil.saveThumbnailFromFile(ChatHeader.chatActivity, chatHeader.getPicPath(state, ctime),
						chatHeader.getThumbPath(state, ctime), 72, 58);
			}
		}
		chatHeader.setPicState(5, state, ctime);
		if (ChatHeader.chatActivity != null)
			((ChatWindowsActivity) ChatHeader.chatActivity)
					.onListUpdate(state, false);

	}
}
