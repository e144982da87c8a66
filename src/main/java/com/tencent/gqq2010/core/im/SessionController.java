package com.tencent.gqq2010.core.im;

import com.tencent.gqq2010.core.comm.ImListener;
import com.tencent.gqq2010.core.comm.struct.GetInfoEchoMsg;
import com.tencent.gqq2010.core.comm.struct.ImMsg;
import com.tencent.gqq2010.core.comm.struct.MQQInfoEchoMsg;
import com.tencent.gqq2010.utils.SearchDBTools;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Per-buddy details: the profile card (command 90, info type 3), the level (command 131), the
 * remark name (command 107) and the conversation history.
 */
public class SessionController implements ImListener {
	private final Hashtable profiles = new Hashtable();
	private final Hashtable levels = new Hashtable();
	private final Vector pendingProfiles = new Vector();
	private final Vector pendingLevels = new Vector();

	public SessionController() {
	}

	/**
	 * The profile card of a buddy. The first call asks the server for the full profile; the card
	 * returned is completed when the reply arrives.
	 */
	public synchronized RedundantBuddyInfo getBuddyInfo(BuddyRecord buddy) {
		Long key = Long.valueOf(buddy.uin);
		RedundantBuddyInfo info = (RedundantBuddyInfo) this.profiles.get(key);
		if (info == null) {
			info = new RedundantBuddyInfo(buddy, null);
			this.profiles.put(key, info);
			if (!this.pendingProfiles.contains(key)) {
				this.pendingProfiles.addElement(key);
			}
		}
		return info;
	}

	/**
	 * The buddy's QQ level as last reported; the first call asks the server for it.
	 */
	public synchronized short getBuddyLevel(BuddyRecord buddy) {
		Long key = Long.valueOf(buddy.uin);
		Long level = (Long) this.levels.get(key);
		if (level == null) {
			if (!this.pendingLevels.contains(key)) {
				this.pendingLevels.addElement(key);
			}
			return 0;
		}
		return (short) level.longValue();
	}

	/**
	 * Rank shown as icons: one per 4 levels.
	 */
	public short getBuddyRank(BuddyRecord buddy) {
		return (short) (getBuddyLevel(buddy) / 4);
	}

	/**
	 * The latest stored messages with uin, newest first.
	 */
	public Vector getBuddyRecords(long uin) {
		return QQ.userData.getMsgs(uin, 20);
	}

	public short getBuddyState(BuddyRecord buddy, String localSession) {
		return buddy.getStatus();
	}

	public short getBuddyStateById(long uin) {
		BuddyRecord buddy = QQ.buddyController.findBuddy(uin);
		return buddy == null ? (short) -1 : buddy.getStatus();
	}

	@Override
	public void onImMessage(ImMsg msg) {
		if (msg.result != 0) {
			QQError.report(msg.command, msg.message);
			return;
		}
		if (msg instanceof GetInfoEchoMsg) {
			GetInfoEchoMsg infoReply = (GetInfoEchoMsg) msg;
			synchronized (this) {
				RedundantBuddyInfo info = (RedundantBuddyInfo) this.profiles.get(Long.valueOf(infoReply.targetUin));
				if (info != null) {
					info.update(infoReply);
				}
			}
			QQ.postToUI(11, Long.valueOf(infoReply.targetUin), null);
		} else if (msg instanceof MQQInfoEchoMsg) {
			MQQInfoEchoMsg levelReply = (MQQInfoEchoMsg) msg;
			synchronized (this) {
				for (int i = 0; levelReply.uins != null && levelReply.values != null && i < levelReply.uins.length && i < levelReply.values.length; i++) {
					this.levels.put(Long.valueOf(levelReply.uins[i]), Long.valueOf(levelReply.values[i]));
				}
			}
		}
	}

	@Override
	public void onError(short command) {
	}

	/**
	 * Sends one pending profile request and the pending level requests of a tick.
	 */
	public synchronized void process() {
		if (!QQ.connectionController.isLoggedIn()) {
			return;
		}
		if (!this.pendingProfiles.isEmpty()) {
			Long uin = (Long) this.pendingProfiles.elementAt(0);
			this.pendingProfiles.removeElementAt(0);
			QQ.commEngine.sendLongShort(uin.longValue(), (short) 3, this);
		}
		if (!this.pendingLevels.isEmpty()) {
			long[] uins = new long[this.pendingLevels.size()];
			for (int i = 0; i < uins.length; i++) {
				uins[i] = ((Long) this.pendingLevels.elementAt(i)).longValue();
			}
			this.pendingLevels.removeAllElements();
			QQ.commEngine.sendMQQInfoRequest(uins, this);
		}
	}

	/**
	 * Removes the contact from the recent list and the list from storage.
	 */
	public void removeBuddyRecord(long uin) {
		QQ.userData.recentList.remove(uin);
		QQ.userData.startSync();
	}

	public synchronized void reset() {
		this.profiles.clear();
		this.levels.clear();
		this.pendingProfiles.removeAllElements();
		this.pendingLevels.removeAllElements();
	}

	/**
	 * Sets the buddy's remark name, locally, in the search index and on the server.
	 */
	public void setBuddyName(long uin, String name) {
		BuddyRecord buddy = QQ.buddyController.findBuddy(uin);
		if (buddy == null) {
			return;
		}
		buddy.setAlterName(name);
		SearchDBTools.updateAlterName(uin, name);
		QQ.userData.startSync();
		if (QQ.connectionController.isLoggedIn()) {
			QQ.commEngine.sendLongString((byte) 1, uin, name == null ? "" : name, this);
		}
	}

	/**
	 * The buddy's nickname changed (for instance from a received card).
	 */
	public void updateBuddyName(long uin, String name) {
		BuddyRecord buddy = QQ.buddyController.findBuddy(uin);
		if (buddy != null && name != null && name.length() > 0) {
			buddy.setNickname(name);
			QQ.userData.startSync();
		}
	}

	/**
	 * The user's own signature: kept in the profile and sent to the server.
	 */
	public void setSignature(String signature) {
		QQ.selfInfoController.setSelfInfo(signature);
	}

	/**
	 * With swith set, the user's status changes to status (type and variation are the server's
	 * status kind and sub-state, kept in the login flags).
	 */
	public void updateBuddyStatus(short type, short status, short variation, boolean swith) {
		if (swith) {
			QQ.selfInfoController.changeStatus(status);
			QQ.userData.setOnlineStatus(status);
		}
	}
}
