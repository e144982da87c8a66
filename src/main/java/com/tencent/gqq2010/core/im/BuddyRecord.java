package com.tencent.gqq2010.core.im;

import com.tencent.gqq2010.core.im.util.Comparable;
import com.tencent.gqq2010.core.im.util.ShownFormula;

import java.util.Vector;

/**
 * A buddy: nickname, remark, signature, face, online status, buddy group and the messages of the
 * current conversation. Kind 2 is a stranger (temporary chat), 8 the user's own record, other
 * kinds come from the server's buddy list.
 */
public class BuddyRecord extends CommonBuddyRecord implements Comparable {
	static final ShownFormula SORT_KEY = new ExternalShowFormula();

	private short kind;
	private String alterName = "";
	private String signature = "";
	private String offInfo = "";
	private int groupId;
	private int flags;
	private long ability;
	private short memberStatus;
	private long ownerUin;
	boolean isFriend;
	private Vector messages = new Vector();

	public BuddyRecord(long uin) {
		this(uin, (short) 20, (short) 2);
	}

	public BuddyRecord(long uin, short status, short kind) {
		super(uin);
		this.status = status;
		this.kind = kind;
		if (kind == 8) {
			this.ownerUin = uin;
		}
	}

	@Override
	public short getType() {
		return this.kind;
	}

	public void setType(short kind) {
		this.kind = kind;
	}

	public void setOnlineStatus(short status) {
		this.status = status;
	}

	public boolean isOnline() {
		return this.status != 20 && this.status != 0;
	}

	@Override
	public String getNickName() {
		return this.name == null ? "" : this.name;
	}

	public void setNickname(String nickname) {
		this.name = nickname == null ? "" : nickname;
	}

	public String getAlterName() {
		return this.alterName;
	}

	public void setAlterName(String alterName) {
		this.alterName = alterName == null ? "" : alterName;
	}

	/**
	 * Remark if set, else nickname, else the uin.
	 */
	public String getDisplayName() {
		return getName();
	}

	@Override
	public String getName() {
		if (this.alterName != null && this.alterName.length() > 0) {
			return this.alterName;
		}
		return super.getName();
	}

	public String getSignature() {
		return this.signature;
	}

	public void setSignature(String signature) {
		this.signature = signature == null ? "" : signature;
	}

	public void setFace(short face) {
		this.faceId = face;
	}

	public String getOffInfo() {
		return this.offInfo;
	}

	public void setOffInfo(String offInfo) {
		this.offInfo = offInfo == null ? "" : offInfo;
	}

	public long getOwnerUin() {
		return this.ownerUin;
	}

	public int getGroupId() {
		return this.groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getGroupPosition() {
		return this.groupIndex;
	}

	public int getFlags() {
		return this.flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public long getStatusFlags() {
		return this.ability;
	}

	public void setAbility(long ability) {
		this.ability = ability;
	}

	public boolean isVip() {
		return (this.flags & 0x1) != 0;
	}

	public boolean isGolden() {
		return (this.flags & 0x2) != 0;
	}

	public boolean isLoveBuddy() {
		return (this.flags & 0x8) != 0;
	}

	public boolean needsBlink() {
		return this.unreadCount > 0;
	}

	public void setMemberStatus(short memberStatus) {
		this.memberStatus = memberStatus;
	}

	public short getMemberStatus() {
		return this.memberStatus;
	}

	/**
	 * True for a record built from a group's member list.
	 */
	public boolean isMember() {
		return this.memberStatus != 0;
	}

	/**
	 * True when the uin is not in the buddy list: a chat with a stranger.
	 */
	public boolean isTempBuddy() {
		return !this.isFriend && this.kind == 2;
	}

	public long getSessionUin() {
		return this.uin;
	}

	public ShownFormula getSortKey() {
		return SORT_KEY;
	}

	/**
	 * Messages of the current conversation that arrived while logged in, newest first.
	 */
	public Vector getMessages() {
		return this.messages;
	}

	/**
	 * Forgets the online state and the unread messages (after a relogin or account switch).
	 */
	public void reset() {
		this.status = 20;
		this.unreadCount = 0;
		this.messages.removeAllElements();
	}

	@Override
	public int a(Object other) {
		return SORT_KEY.compare(this, other);
	}
}
