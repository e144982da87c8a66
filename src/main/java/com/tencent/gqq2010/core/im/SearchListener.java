/*
 * Turns successful search replies into buddy records appended to qq.searchResults. It posts UI
 * message 11 after every reply and every error, so the screen refreshes whatever the outcome; it
 * never clears searchResults itself.
 */
package com.tencent.gqq2010.core.im;

import com.tencent.gqq2010.core.comm.ImListener;
import com.tencent.gqq2010.core.comm.struct.FingerByNickEcho;
import com.tencent.gqq2010.core.comm.struct.FingerEchoMsg;
import com.tencent.gqq2010.core.comm.struct.GetInfoEchoMsg;
import com.tencent.gqq2010.core.comm.struct.ImMsg;

/**
 * Collects the reply of a user search (commands 90, 120, 91) into QQ.searchResults as buddy
 * records and tells the UI (what 11).
 */
class SearchListener implements ImListener {
	private final QQ qq;

	SearchListener(QQ qq) {
		this.qq = qq;
	}

	private void add(long uin, String nick, short face) {
		// Uins that fail QQ.isValidUin are skipped.
		if (!QQ.isValidUin(uin)) {
			return;
		}
		BuddyRecord b = QQ.findBuddy(uin);
		if (nick != null && nick.length() > 0) {
			b.setNickname(nick);
		}
		b.setFace(face);
		this.qq.searchResults.addElement(b);
	}

	@Override
	public void onImMessage(ImMsg msg) {
		// A nonzero result adds nothing but still notifies the UI.
		if (msg.result == 0) {
			if (msg instanceof GetInfoEchoMsg) {
				GetInfoEchoMsg p = (GetInfoEchoMsg) msg;
				add(p.targetUin, p.nick, p.face);
			} else if (msg instanceof FingerByNickEcho) {
				FingerByNickEcho f = (FingerByNickEcho) msg;
				// Nicks and faces are read at the same index as the uin; a missing nicks array
				// gives a null nick and a missing faces array gives face 0.
				for (int i = 0; f.uins != null && i < f.uins.length; i++) {
					add(f.uins[i], f.nicks == null ? null : f.nicks[i], f.faces == null ? 0 : f.faces[i]);
				}
			} else if (msg instanceof FingerEchoMsg) {
				FingerEchoMsg f = (FingerEchoMsg) msg;
				for (int i = 0; f.uins != null && i < f.uins.length; i++) {
					add(f.uins[i], f.nicks == null ? null : f.nicks[i], f.faces == null ? 0 : f.faces[i]);
				}
			}
		}
		QQ.postToUI(11, null, null);
	}

	@Override
	public void onError(short command) {
		QQ.postToUI(11, null, null);
	}
}
