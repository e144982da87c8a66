package com.tencent.gqq2010.core.im;

import com.tencent.gqq2010.core.comm.ImListener;
import com.tencent.gqq2010.core.comm.struct.GetInfoEchoMsg;
import com.tencent.gqq2010.core.comm.struct.GetSmpInfoEchoMsg;
import com.tencent.gqq2010.core.comm.struct.ImMsg;
import com.tencent.gqq2010.core.comm.struct.ListEchoMsg;
import com.tencent.gqq2010.core.comm.struct.QueryStat2EchoMsg;
import com.tencent.gqq2010.net.HttpCommunicator;
import com.tencent.gqq2010.utils.QLog;

import java.util.Vector;

/**
 * Downloads the buddy list after login, page by page (command 84), then the nicknames and faces
 * (command 105), then the online states (command 113), and refreshes the states every minute. Also
 * keeps the strangers the user chats with, and adds, removes and updates buddies.
 * Replies carry the index of the next page; 0 ends the list. Entries of type 4 are the QQ groups
 * the user is in.
 */
public class BuddyController implements ImListener {
	/** The system contact (notices and advertisements). */
	public static ReservedBuddyRecord reservedBuddy = new ReservedBuddyRecord();

	/** Entry type of a QQ group in the buddy list reply. */
	static final short TYPE_GROUP = 4;

	static final int STEP_IDLE = 0;
	static final int STEP_LIST = 1;
	static final int STEP_NICKS = 2;
	static final int STEP_STATUS = 3;

	/** Ticks without a reply before a page is asked for again. */
	static final int RETRY_TICKS = 20;
	/** Ticks between two status refreshes. */
	static final int STATUS_TICKS = 120;

	private int step = STEP_IDLE;
	private long nextIndex;
	private int waitTicks;
	private int statusTicks;
	private boolean interrupted;
	private final Vector loading = new Vector();
	private final Vector tempList = new Vector();
	private HttpCommunicator communicator;

	public BuddyController() {
	}

	public void setCommunicator(HttpCommunicator communicator) {
		this.communicator = communicator;
	}

	/**
	 * Starts downloading the buddy list from its first page.
	 */
	public synchronized void startSync() {
		this.loading.removeAllElements();
		this.nextIndex = 0;
		this.step = STEP_LIST;
		this.interrupted = false;
		requestStep();
	}

	/**
	 * After the network came back: the interrupted download goes on where it stopped.
	 */
	public synchronized void resumeSync() {
		if (this.step != STEP_IDLE || this.interrupted) {
			if (this.step == STEP_IDLE) {
				this.step = STEP_LIST;
			}
			this.interrupted = false;
			requestStep();
		}
	}

	private void requestStep() {
		this.waitTicks = 0;
		switch (this.step) {
		case STEP_LIST:
			QQ.commEngine.sendTwoLongs(this.nextIndex, 0L, this);
			break;
		case STEP_NICKS:
			QQ.commEngine.sendSmpInfoRequest((short) this.nextIndex, this);
			break;
		case STEP_STATUS:
			QQ.commEngine.sendByteLong((byte) 1, QQ.getSelfUin(), this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onImMessage(ImMsg msg) {
		if (msg.result != 0) {
			QQError.report(msg.command, msg.message);
			return;
		}
		if (msg instanceof ListEchoMsg) {
			onList((ListEchoMsg) msg);
		} else if (msg instanceof GetSmpInfoEchoMsg) {
			onNicks((GetSmpInfoEchoMsg) msg);
		} else if (msg instanceof QueryStat2EchoMsg) {
			onStatus((QueryStat2EchoMsg) msg);
		} else if (msg instanceof GetInfoEchoMsg) {
			onInfo((GetInfoEchoMsg) msg);
		}
	}

	private synchronized void onList(ListEchoMsg msg) {
		if (this.step != STEP_LIST) {
			return;
		}
		long[] uins = msg.uins == null ? new long[0] : msg.uins;
		for (int i = 0; i < uins.length; i++) {
			if (!QQ.isValidUin(uins[i])) {
				continue;
			}
			short type = msg.types != null && i < msg.types.length ? (short) (msg.types[i] & 0xFF) : (short) 10;
			if (type == TYPE_GROUP) {
				// the QQ groups the user belongs to come in the same list
				QQ.groupInfoController.addGroup(uins[i]);
				continue;
			}
			BuddyRecord old = QQ.userData.getBuddy(uins[i]);
			BuddyRecord b = old != null ? old : new BuddyRecord(uins[i], (short) 20, type);
			if (msg.groupIds != null && i < msg.groupIds.length) {
				b.setGroupId(msg.groupIds[i] & 0xF);
			}
			b.isFriend = true;
			this.loading.addElement(b);
		}
		if (msg.nextIndex != 0 && msg.nextIndex != this.nextIndex) {
			this.nextIndex = msg.nextIndex;
		} else {
			QQ.userData.buddyList.setItems(this.loading);
			QQ.userData.buddyList.ownerUin = QQ.getSelfUin();
			this.loading.removeAllElements();
			this.nextIndex = 0;
			this.step = STEP_NICKS;
		}
		requestStep();
	}

	private synchronized void onNicks(GetSmpInfoEchoMsg msg) {
		if (this.step != STEP_NICKS) {
			return;
		}
		long[] uins = msg.uins == null ? new long[0] : msg.uins;
		for (int i = 0; i < uins.length; i++) {
			BuddyRecord b = QQ.userData.getBuddy(uins[i]);
			if (b == null) {
				continue;
			}
			if (msg.nicks != null && i < msg.nicks.length) {
				b.setNickname(msg.nicks[i]);
			}
			if (msg.faces != null && i < msg.faces.length) {
				b.setFace(msg.faces[i]);
			}
		}
		int next = msg.nextIndex & 0xFFFF;
		if (next != 0 && next != 0xFFFF && next != this.nextIndex && uins.length > 0) {
			this.nextIndex = next;
		} else {
			this.step = STEP_STATUS;
			QQ.userData.markBuddyLoaded();
		}
		requestStep();
	}

	private synchronized void onStatus(QueryStat2EchoMsg msg) {
		long[] uins = msg.uins == null ? new long[0] : msg.uins;
		for (int i = 0; i < uins.length && msg.statuses != null && i < msg.statuses.length; i++) {
			BuddyRecord b = QQ.userData.getBuddy(uins[i]);
			short status = (short) (msg.statuses[i] & 0xFF);
			if (b != null && b.getStatus() != status) {
				b.setOnlineStatus(status);
				if (QQ.instance != null) {
					QQ.instance.addStatusChange(b);
				}
			}
		}
		if (this.step == STEP_STATUS) {
			this.step = STEP_IDLE;
		}
		this.statusTicks = 0;
		QQ.userData.refreshSettings();
		QQ.postToUI(36864, null, null);
	}

	private void onInfo(GetInfoEchoMsg msg) {
		BuddyRecord b = findBuddy(msg.targetUin);
		if (b == null) {
			return;
		}
		if (msg.nick != null && msg.nick.length() > 0) {
			b.setNickname(msg.nick);
		}
		if (msg.sign != null) {
			b.setSignature(msg.sign);
		}
		if (msg.infoType >= 2) {
			b.setFace(msg.face);
		}
		QQ.postToUI(11, b, null);
	}

	@Override
	public void onError(short command) {
		if (this.step != STEP_IDLE) {
			this.interrupted = true;
		}
	}

	/**
	 * Asks again for a page that got no reply, and refreshes the online states every minute.
	 */
	public synchronized void process() {
		if (!QQ.connectionController.isLoggedIn()) {
			return;
		}
		if (this.step != STEP_IDLE) {
			if (++this.waitTicks > RETRY_TICKS) {
				requestStep();
			}
		} else if (++this.statusTicks >= STATUS_TICKS && !QQ.userData.getBuddyList().isEmpty()) {
			this.statusTicks = 0;
			QQ.commEngine.sendByteLong((byte) 1, QQ.getSelfUin(), this);
		}
	}

	/**
	 * A buddy of the list or a stranger the user chats with; null when unknown.
	 */
	public BuddyRecord findBuddy(long uin) {
		BuddyRecord b = QQ.userData.getBuddy(uin);
		if (b != null) {
			return b;
		}
		synchronized (this.tempList) {
			for (int i = 0; i < this.tempList.size(); i++) {
				BuddyRecord t = (BuddyRecord) this.tempList.elementAt(i);
				if (t.uin == uin) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * The strangers the user chats with (the contact tree's stranger group); the friends are
	 * UserData's buddy list.
	 */
	public Vector getBuddyList() {
		synchronized (this.tempList) {
			return new Vector(this.tempList);
		}
	}

	public Vector getOnlineBuddies() {
		Vector online = new Vector();
		Vector all = QQ.userData.getBuddyList();
		for (int i = 0; i < all.size(); i++) {
			BuddyRecord b = (BuddyRecord) all.elementAt(i);
			if (b.isOnline()) {
				online.addElement(b);
			}
		}
		return online;
	}

	/**
	 * Remembers a stranger the user chats with (kind 2).
	 */
	public void addTemporary(BuddyRecord buddy) {
		synchronized (this.tempList) {
			if (!this.tempList.contains(buddy) && QQ.userData.getBuddy(buddy.uin) == null) {
				this.tempList.addElement(buddy);
			}
		}
	}

	public void clearTemporaryList() {
		synchronized (this.tempList) {
			this.tempList.removeAllElements();
		}
	}

	/**
	 * Adds a buddy to the list (group 0 unless set) and stores the list.
	 */
	public void addBuddy(BuddyRecord buddy) {
		buddy.isFriend = true;
		QQ.userData.buddyList.add(buddy);
		synchronized (this.tempList) {
			this.tempList.removeElement(buddy);
		}
		QQ.userData.refreshSettings();
		QQ.userData.startSync();
		updateBuddy(buddy);
	}

	/**
	 * Removes a buddy from the buddy and recent lists and stores them.
	 */
	public void removeBuddy(BuddyRecord buddy) {
		QQ.userData.buddyList.remove(buddy.uin);
		QQ.userData.recentList.remove(buddy.uin);
		buddy.isFriend = false;
		QQ.userData.refreshSettings();
		QQ.userData.startSync();
	}

	/**
	 * Asks the server for the buddy's nickname, face and signature (command 90, type 2).
	 */
	public void updateBuddy(CommonBuddyRecord buddy) {
		if (buddy != null && QQ.isValidUin(buddy.uin) && QQ.connectionController.isLoggedIn()) {
			QQ.commEngine.sendLongShort(buddy.uin, (short) 2, this);
		}
	}

	public synchronized void reset() {
		this.step = STEP_IDLE;
		this.interrupted = false;
		this.loading.removeAllElements();
		clearTemporaryList();
		reservedBuddy.clear();
	}
}
