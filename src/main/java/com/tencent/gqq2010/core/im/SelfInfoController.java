package com.tencent.gqq2010.core.im;

import com.tencent.gqq2010.core.comm.ImListener;
import com.tencent.gqq2010.core.comm.struct.GetInfoEchoMsg;
import com.tencent.gqq2010.core.comm.struct.GetOffInfoEchoMsg;
import com.tencent.gqq2010.core.comm.struct.ImMsg;
import com.tencent.gqq2010.net.HttpCommunicator;

/**
 * The user's own status (command 87), profile (command 90 for the own uin) and signature (command
 * 106, type 1).
 */
public class SelfInfoController implements ImListener {
	private boolean enabled = true;
	private short pendingStatus = -1;
	private RedundantBuddyInfo selfInfo;
	private HttpCommunicator communicator;

	public SelfInfoController() {
	}

	public void setCommunicator(HttpCommunicator communicator) {
		this.communicator = communicator;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Sends the new status now, or after the next login when not logged in.
	 */
	public synchronized void changeStatus(short status) {
		this.pendingStatus = status;
		QQ.connectionController.setLoginStatus(status);
		process();
	}

	/**
	 * Asks for the own profile (after login).
	 */
	public void requestSelfInfo() {
		QQ.commEngine.sendLongShort(QQ.getSelfUin(), (short) 3, this);
	}

	public synchronized RedundantBuddyInfo getSelfInfo() {
		if (this.selfInfo == null) {
			this.selfInfo = QQ.userData.getRedundantBuddyInfo();
		}
		return this.selfInfo;
	}

	/**
	 * Keeps a new personal text (signature) in the profile and sends it to the server.
	 */
	public void setSelfInfo(String info) {
		QQ.userData.setOffInfo(info == null ? "" : info, QQ.userData.getOffSeq() + 1);
		getSelfInfo().signature = info == null ? "" : info;
		if (QQ.connectionController.isLoggedIn()) {
			QQ.commEngine.sendGetOffInfoByName(info == null ? "" : info, this);
		}
	}

	@Override
	public void onImMessage(ImMsg msg) {
		// the signature's reply: a refusal shows the sync failure
		if (msg instanceof GetOffInfoEchoMsg && QQ.basicEventHandler != null) {
			QQ.basicEventHandler.onSignatureSent(msg.result == 0 && ((GetOffInfoEchoMsg) msg).state == 0);
		}
		if (msg.result != 0) {
			QQError.report(msg.command, msg.message);
			return;
		}
		if (msg instanceof GetInfoEchoMsg) {
			GetInfoEchoMsg p = (GetInfoEchoMsg) msg;
			QQ.userData.updateFromEcho(p);
			getSelfInfo().update(p);
		}
	}

	@Override
	public void onError(short command) {
		if (command == 87 && this.pendingStatus < 0) {
			this.pendingStatus = QQ.userData.getOnlineStatus();
		}
	}

	/**
	 * Sends a changed status once logged in.
	 */
	public synchronized void process() {
		if (this.enabled && this.pendingStatus > 0 && QQ.connectionController.isLoggedIn()) {
			QQ.commEngine.sendShort(this.pendingStatus, this);
			this.pendingStatus = -1;
		}
	}
}
