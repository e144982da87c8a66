package com.tencent.gqq2010.core.im;

import android.os.Bundle;
import android.os.Handler;

import com.tencent.gqq2010.core.comm.ImListener;
import com.tencent.gqq2010.core.comm.struct.ImMsg;
import com.tencent.gqq2010.core.comm.struct.NewAddFriendMsg;

/**
 * The answer to an add/accept/reject friend command (147); the answer to an add request is posted
 * to the UI as what 20 with the uin as obj and arg1 0 added, 1 needs a verify note, 2 refused, 3 already a buddy, other failed
 * (text in "text"). An accepted or added uin joins the buddy list.
 */
class FriendListener implements ImListener {
	private final QQ qq;
	private final long uin;
	private final byte type;

	FriendListener(QQ qq, long uin, byte type) {
		this.qq = qq;
		this.uin = uin;
		this.type = type;
	}

	@Override
	public void onImMessage(ImMsg msg) {
		int status = msg.result;
		String text = msg.message;
		if (msg.result == 0 && msg instanceof NewAddFriendMsg) {
			status = ((NewAddFriendMsg) msg).status;
			text = ((NewAddFriendMsg) msg).text;
		}
		if (status == 0 && this.type != 4) {
			this.qq.addBuddy(QQ.findBuddy(this.uin));
		}
		// only the answer to an own request is shown; accept and reject close their screen
		if (this.type == 1) {
			post(status, text);
		}
	}

	@Override
	public void onError(short command) {
		if (this.type == 1) {
			post(-1, "");
		}
	}

	private void post(int status, String text) {
		Bundle data = new Bundle();
		data.putString("text", text);
		if (QQ.basicEventHandler instanceof com.tencent.qqv.BasicUIHandler) {
			Handler h = ((com.tencent.qqv.BasicUIHandler) QQ.basicEventHandler).getHandler();
			if (h != null) {
				android.os.Message m = h.obtainMessage(20, status, 0, Long.valueOf(this.uin));
				m.setData(data);
				h.sendMessage(m);
			}
		}
	}
}
