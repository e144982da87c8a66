package com.tencent.gqq2010.core.im;

import com.tencent.gqq2010.core.comm.ImListener;
import com.tencent.gqq2010.core.comm.struct.CCTxtMsg;
import com.tencent.gqq2010.core.comm.struct.GetKeyEchoMsg;
import com.tencent.gqq2010.core.comm.struct.GrpCardImMsg;
import com.tencent.gqq2010.core.comm.struct.ImMsg;
import com.tencent.gqq2010.core.comm.struct.LoginEchoMsg;
import com.tencent.gqq2010.core.comm.struct.OLFileCCMsg;
import com.tencent.gqq2010.core.comm.struct.OLFileInteractionCCMsg;
import com.tencent.gqq2010.core.comm.struct.OfflineFileMsg;
import com.tencent.gqq2010.core.comm.struct.ServerMsg;
import com.tencent.gqq2010.core.comm.struct.ValidateCodeEchoMsg;
import com.tencent.gqq2010.core.im.util.VectorUtil;
import com.tencent.gqq2010.utils.QLog;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The engine's main listener: turns pushed buddy (86, CC 101), group (148) and system messages
 * into MsgRecords on their contact records and in the history, keeps the list of contacts with
 * unread messages, sends the user's buddy and group messages, and hands key/login replies, file
 * signalling and validate codes to their owners.
 */
public class MessageController implements ImListener {
	static final int RECENT_MAX = 50;

	/** Contacts with unread messages, the latest first. */
	private final Vector unreadList = new Vector();
	/** Group id -> uins of group members whose nick is not known yet. */
	private final Hashtable pendingMembers = new Hashtable();
	/** Sequences of the buddy messages already taken (the server may push one twice). */
	private final Hashtable seenSequences = new Hashtable();

	public MessageController() {
	}

	@Override
	public void onImMessage(ImMsg msg) {
		if (msg instanceof GetKeyEchoMsg || msg instanceof LoginEchoMsg || msg.command == 73 || msg.command == 80
				|| msg.command == 161 || msg.command == 162) {
			QQ.connectionController.onImMessage(msg);
		} else if (msg instanceof ServerMsg) {
			onServerMsg((ServerMsg) msg);
		} else if (msg instanceof GrpCardImMsg) {
			onGroupMsg((GrpCardImMsg) msg);
		} else if (msg instanceof CCTxtMsg) {
			CCTxtMsg cc = (CCTxtMsg) msg;
			receiveBuddyText(cc.fromUin, cc.text, cc.sendTime > 0 ? cc.sendTime * 1000L : System.currentTimeMillis());
		} else if (msg instanceof OLFileInteractionCCMsg) {
			QQ.offLineFilePool.dispatchInteraction(msg);
		} else if (msg instanceof OLFileCCMsg) {
			OffLineFileController controller = QQ.offLineFilePool.findControllerByCCMsg((OLFileCCMsg) msg);
			if (controller != null) {
				controller.onImMessage(msg);
			}
		} else if (msg instanceof OfflineFileMsg) {
			OffLineFileController controller = QQ.offLineFilePool.findControllerByOfflineMsg((OfflineFileMsg) msg);
			if (controller != null) {
				controller.onImMessage(msg);
			}
		} else if (msg instanceof ValidateCodeEchoMsg) {
			ValidateCodeEchoMsg v = (ValidateCodeEchoMsg) msg;
			if (QQ.smsValidateCodeEventHandler != null) {
				QQ.smsValidateCodeEventHandler.onValidateCodePicture(v.type, v.state, v.tip, v.code);
			}
		}
	}

	@Override
	public void onError(short command) {
		QLog.log("MessageController", "request dropped: " + command);
	}

	private void onServerMsg(ServerMsg msg) {
		if (msg.result != 0) {
			return;
		}
		switch (msg.msgType) {
		case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9: case 10:
		case 513: case 514:
			if (msg.text == null) {
				return;
			}
			if (msg.msgSequence != 0) {
				Long key = Long.valueOf(msg.fromUin << 32 | msg.msgSequence);
				if (this.seenSequences.put(key, key) != null) {
					return;
				}
			}
			receiveBuddyText(msg.fromUin, msg.text, System.currentTimeMillis());
			break;
		case 11:
			if (msg.systemInfo != null) {
				String title = msg.systemInfo.title == null ? "" : msg.systemInfo.title;
				String text = msg.systemInfo.text == null ? "" : msg.systemInfo.text;
				receiveSystemText(msg.systemInfo.type, msg.systemInfo.senderUin, title,
						title.length() > 0 ? title + "\n" + text : text);
			}
			break;
		default:
			QLog.log("MessageController", "server message " + msg.msgType);
			break;
		}
	}

	/**
	 * A text from a buddy (or a stranger): stored on the buddy, in the history, counted unread.
	 */
	void receiveBuddyText(long from, String text, long time) {
		if (!QQ.isValidUin(from) || text == null) {
			return;
		}
		BuddyRecord buddy = QQ.findBuddy(from);
		QQ.buddyController.addTemporary(buddy);
		MsgRecord rec = new MsgRecord(0, from, QQ.getSelfUin(), 1, text);
		rec.setTime(time);
		rec.setSenderName(buddy.getDisplayName());
		buddy.getMessages().insertElementAt(rec, 0);
		buddy.setUnreadCount(buddy.getUnreadCount() + 1);
		buddy.touch();
		QQ.userData.addMsg(from, rec);
		QQ.userData.addRecentMsg(rec);
		updateUnread(buddy);
		notifyNewMessage(rec, 0, from);
		autoReply(buddy);
	}

	/**
	 * Tells the UI's handler about a new message (what 8): type 0 buddy / 2 group, senderid the
	 * conversation's uin, receiveruid the user, sendername, body, time, bodyType the record's
	 * message type (1 text, 3 file, 4 picture, 5 video request, 6 video notice).
	 */
	static void notifyNewMessage(MsgRecord rec, int type, long peerUin) {
		android.os.Bundle data = new android.os.Bundle();
		data.putInt("type", type);
		data.putLong("senderid", peerUin);
		data.putLong("receiveruid", QQ.getSelfUin());
		data.putString("sendername", rec.getSenderName());
		data.putString("body", rec.getContent());
		data.putLong("time", rec.getTime());
		data.putInt("bodyType", rec.getMsgType());
		data.putString("olPicParam", null);
		QQ.postToUI(8, rec.getFileMsg(), data);
	}

	/**
	 * With an automatic reply set, a buddy's message is answered with it once per message.
	 */
	private void autoReply(BuddyRecord buddy) {
		String reply = QQ.replyMessage;
		if (reply != null && reply.length() > 0 && QQ.connectionController.isLoggedIn()) {
			saveBuddyMessage(buddy, MsgRecord.create(0, buddy.uin, 1, reply, null));
		}
	}

	/**
	 * A system message of the given kind (6 a friend request, 11 a notice ...; the UI picks its
	 * screen by it) from sender, whose name is the title: kept on the system contact.
	 */
	private void receiveSystemText(int kind, long sender, String name, String text) {
		ReservedBuddyRecord sys = BuddyController.reservedBuddy;
		MsgRecord rec = new MsgRecord(kind, sender, QQ.getSelfUin(), kind, text);
		rec.setSenderName(name);
		sys.addRecord(rec);
		QQ.userData.addMsg(sys.uin, rec);
		updateUnread(sys);
		notifyNewMessage(rec, 0, sys.uin);
	}

	private void onGroupMsg(GrpCardImMsg msg) {
		long code = msg.body.groupCode;
		long sender = msg.body.senderUin;
		if (sender == QQ.getSelfUin()) {
			return;
		}
		QGroupInfoRecord group = QQ.groupInfoController.findGroupById(code);
		if (group == null) {
			group = QQ.groupInfoController.findGroupByNumber(code);
		}
		if (group == null) {
			QQ.groupInfoController.addGroup(code);
			group = QQ.groupInfoController.findGroupByNumber(code);
			if (group == null) {
				return;
			}
			if (msg.name != null) {
				group.setName(msg.name);
			}
		}
		Vector pics = msg.body.pictureNames;
		MsgRecord rec = new MsgRecord(2, sender, QQ.getSelfUin(), pics != null && pics.size() > 0 ? 4 : 1,
				msg.body.content);
		rec.setGroupUin(group.uin);
		rec.setTime(msg.body.msgTime > 0 ? msg.body.msgTime * 1000L : System.currentTimeMillis());
		rec.setSenderName(QGroupInfoRecord.getMemberNick(sender));
		if (pics != null) {
			rec.getPicList().addAll(pics);
		}
		if (!QGroupInfoRecord.members.containsKey(Long.valueOf(sender))) {
			addPendingMember(group, sender);
		}
		QQ.userData.addMsg(group.uin, rec);
		group.getGroupMessages().insertElementAt(rec, 0);
		group.touch();
		if (QQ.groupEventHandler != null) {
			QQ.groupEventHandler.onGroupMsg(group, rec);
		}
		// a blocked group (flag 1) keeps its history but raises no unread count
		if (group.getFlag() != 1) {
			group.setUnreadNum(group.getUnreadNum() + 1);
			updateUnread(group);
		}
	}

	private synchronized void addPendingMember(QGroupInfoRecord group, long uin) {
		Long key = Long.valueOf(group.getGroupId() != 0 ? group.getGroupId() : group.uin);
		Vector uins = (Vector) this.pendingMembers.get(key);
		if (uins == null) {
			uins = new Vector();
			this.pendingMembers.put(key, uins);
		}
		if (!uins.contains(Long.valueOf(uin))) {
			uins.addElement(Long.valueOf(uin));
		}
		QQ.groupInfoController.beginMemberStatSync();
	}

	/**
	 * Members of one group whose nick is still unknown: [0] the group id, then the uins (at most
	 * 20). Null when there are none. The returned uins count as requested.
	 */
	public synchronized long[] getPendingGroupMembers() {
		if (this.pendingMembers.isEmpty()) {
			QQ.groupInfoController.resetMemberStatIdle();
			return null;
		}
		Long key = (Long) this.pendingMembers.keys().nextElement();
		Vector uins = (Vector) this.pendingMembers.get(key);
		int n = Math.min(uins.size(), 20);
		long[] result = new long[n + 1];
		result[0] = key.longValue();
		for (int i = 0; i < n; i++) {
			result[i + 1] = ((Long) uins.elementAt(0)).longValue();
			uins.removeElementAt(0);
		}
		if (uins.isEmpty()) {
			this.pendingMembers.remove(key);
		}
		return result;
	}

	/**
	 * Puts the record first in the unread list while it has unread messages, and first in the
	 * recent list.
	 */
	public synchronized void updateUnread(CommonBuddyRecord rec) {
		this.unreadList.removeElement(rec);
		if (rec.getUnreadCount() > 0) {
			this.unreadList.insertElementAt(rec, 0);
		}
		if (!(rec instanceof ReservedBuddyRecord)) {
			VectorUtil.moveToFront(QQ.userData.getRecentList(), rec, RECENT_MAX);
			QQ.userData.recentList.map.put(Long.valueOf(rec.uin), rec);
		}
		QQ.userData.refreshSettings();
	}

	public Vector getUnreadList() {
		return this.unreadList;
	}

	public boolean hasMessages() {
		return !this.unreadList.isEmpty();
	}

	/**
	 * The contact whose unread message came last, or null.
	 */
	public synchronized CommonBuddyRecord getLastMessage() {
		return this.unreadList.isEmpty() ? null : (CommonBuddyRecord) this.unreadList.firstElement();
	}

	/**
	 * The user sends a message to a buddy: text goes to the server (command 85), every message
	 * goes into the conversation and the history.
	 */
	public void saveBuddyMessage(BuddyRecord buddy, MsgRecord msg) {
		if (buddy == null || msg == null) {
			return;
		}
		if (msg.getMsgType() == 1 && msg.isOutgoing() && QQ.commEngine != null) {
			QQ.commEngine.sendClientMsg(buddy.uin, msg.getContent(), this);
		}
		buddy.getMessages().insertElementAt(msg, 0);
		buddy.touch();
		QQ.userData.addMsg(buddy.uin, msg);
		updateUnread(buddy);
	}

	/**
	 * The user sends a message to a group (command 109, sub 26).
	 */
	public void saveGroupMessage(QGroupInfoRecord group, MsgRecord msg) {
		if (group == null || msg == null) {
			return;
		}
		msg.setGroupUin(group.uin);
		if (msg.isOutgoing() && msg.getContent().length() > 0 && QQ.commEngine != null) {
			QQ.commEngine.sendLongText(group.getGroupNumber(), msg.getContent(), this);
		}
		group.getGroupMessages().insertElementAt(msg, 0);
		group.touch();
		QQ.userData.addMsg(group.uin, msg);
		updateUnread(group);
	}

	/**
	 * Stores a message of the conversation with uin (file and video notices); with notify an
	 * incoming one counts as unread.
	 */
	public void saveMessage(long uin, MsgRecord msg, boolean notify) {
		if (msg == null || !QQ.isValidUin(uin)) {
			return;
		}
		QQ.userData.addMsg(uin, msg);
		CommonBuddyRecord rec = QQ.groupInfoController.findGroupByNumber(uin);
		if (rec != null) {
			((QGroupInfoRecord) rec).getGroupMessages().insertElementAt(msg, 0);
		} else {
			rec = QQ.findBuddy(uin);
			((BuddyRecord) rec).getMessages().insertElementAt(msg, 0);
		}
		rec.touch();
		if (notify && !msg.isOutgoing() && msg.isUnread()) {
			rec.setUnreadCount(rec.getUnreadCount() + 1);
			notifyNewMessage(msg, rec instanceof QGroupInfoRecord ? 2 : 0, uin);
		}
		updateUnread(rec);
	}

	/**
	 * Sends the text of the validate-code dialog (command 119) of the given type.
	 */
	public void addMessage(byte type, String text) {
		QQ.commEngine.sendTextToServer(type, text == null ? "" : text, this);
	}

	/**
	 * Sends a text to the buddy whose uin is given as text.
	 */
	public void addMessageText(String text, String buddyUin) {
		try {
			BuddyRecord buddy = QQ.findBuddy(Long.parseLong(buddyUin));
			if (buddy != null && text != null && text.length() > 0) {
				saveBuddyMessage(buddy, MsgRecord.create(0, buddy.uin, 1, text, null));
			}
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * The user has read the conversation with uin (10000 the system messages).
	 */
	public synchronized void clearMessages(long uin) {
		CommonBuddyRecord rec;
		if (uin == BuddyController.reservedBuddy.uin) {
			BuddyController.reservedBuddy.clear();
			rec = BuddyController.reservedBuddy;
		} else {
			rec = QQ.groupInfoController.findGroupByNumber(uin);
			if (rec == null) {
				rec = QQ.findBuddy(uin);
			}
			if (rec == null) {
				return;
			}
			rec.setUnreadCount(0);
		}
		this.unreadList.removeElement(rec);
		QQ.userData.refreshSettings();
	}

	public synchronized void removeGroupMessages(QGroupInfoRecord group) {
		this.unreadList.removeElement(group);
		group.getGroupMessages().removeAllElements();
		group.setUnreadNum(0);
	}

	/**
	 * Rebuilds the unread list from the unread counts of the records (uin 0: all records).
	 */
	public synchronized void restore(long uin) {
		Vector all = new Vector(QQ.userData.getBuddyList());
		all.addAll(QQ.userData.getGroupInfoList());
		all.addElement(BuddyController.reservedBuddy);
		for (int i = 0; i < all.size(); i++) {
			CommonBuddyRecord rec = (CommonBuddyRecord) all.elementAt(i);
			if ((uin == 0 || rec.uin == uin) && rec.getUnreadCount() > 0 && !this.unreadList.contains(rec)) {
				this.unreadList.addElement(rec);
			}
		}
	}

	public synchronized void reset() {
		this.unreadList.removeAllElements();
		this.pendingMembers.clear();
		this.seenSequences.clear();
	}
}
