package com.tencent.gqq2010.core.im;

import com.tencent.gqq2010.core.comm.ImListener;
import com.tencent.gqq2010.core.comm.struct.GetInfoEchoMsg;
import com.tencent.gqq2010.core.comm.struct.ImMsg;
import com.tencent.gqq2010.net.HttpCommunicator;

/**
 * The user's own status (command 87) and profile (command 90 for the own uin).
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
	 * Keeps a new personal text (signature) in the profile.
	 */
	public void setSelfInfo(String info) {
		QQ.userData.setOffInfo(info == null ? "" : info, QQ.userData.getOffSeq() + 1);
		getSelfInfo().signature = info == null ? "" : info;
	}

	@Override
	public void onImMessage(ImMsg msg) {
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
