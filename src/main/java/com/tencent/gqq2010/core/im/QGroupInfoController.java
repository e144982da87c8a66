/*
 * Loads group details and member lists from the server and keeps the user's group list in sync.
 * Requests go out through the comm engine with this object as listener, and every reply comes back
 * through onImMessage. onImMessage routes each reply by subcommand to one of three flows: the
 * group being viewed (initCurrentGroup, then member info in batches, then member status), a single
 * group load (loadGroup), or the bulk sync that walks the group list one group at a time. onTick
 * drives a resend timer for each flow, and each timer is switched on and off by its idle flag.
 */
package com.tencent.gqq2010.core.im;

import com.tencent.gqq2010.core.comm.ImListener;
import com.tencent.gqq2010.core.comm.struct.GrpEchoMsg;
import com.tencent.gqq2010.core.comm.struct.GrpGetInfoEchoMsg;
import com.tencent.gqq2010.core.comm.struct.GrpGetMemInfoEchoMsg;
import com.tencent.gqq2010.core.comm.struct.GrpGetMemStatEchoMsg;
import com.tencent.gqq2010.core.comm.struct.ImMsg;
import com.tencent.gqq2010.core.im.util.VectorUtil;

import java.util.Vector;

public class QGroupInfoController implements ImListener
{
	private boolean groupInfoIdle = true;

	private int groupInfoTick = 0;

	/**
	 * Invalid numbers are ignored; otherwise the reply is matched against pendingGroup by group
	 * number.
	 */
	protected void loadGroup(long gc)
	{
		if (QQ.isValidUin(gc))
		{
			pendingGroup = new QGroupInfoRecord(gc);	
			QQ.commEngine.sendGroupInfoRequest(gc, this);
		}
	}

	/**
	 * The group being viewed; together with currentMembers it keeps the view flow active until
	 * sendMemberList clears both.
	 */
	private QGroupInfoRecord currentGroup = null;

	private Vector currentMembers = null;

	/**
	 * 获取群成员
	 */
	protected void requestGroupMembers(long gc, long[] uins)
	{
		QQ.commEngine.sendLongArray(gc, uins, this);
	}

	private int memberTick = 0;

	private boolean memberIdle = true;

	private int memberStatTick = 0;

	private boolean memberStatIdle = true;

	/**
	 * 群成员的解析
	 */
	@Override
	public void onImMessage(ImMsg msg)
	{
		// A result of 1 is reported and nothing else happens; every other result goes through the
		// switch.
		if (msg.result == 1)
		{
			QQError.report(msg.command, msg.message);
		}
		else
		{
			switch (msg.command)
			{
			case 0x6d:
				switch (msg.result)
				{
				case 0:
					GrpEchoMsg g = (GrpEchoMsg) msg;
					switch (g.resultCode)
					{
					case 0:
						switch (g.subCommand)
						{
						case 4:
							GrpGetInfoEchoMsg gi = (GrpGetInfoEchoMsg) g;
							// A subcommand 4 reply serves, in this order, the viewed group from
							// initCurrentGroup, then a single loadGroup request, then the bulk
							// sync. An active view takes the reply for its own group even while a
							// loadGroup is pending.
							if (currentGroup != null && currentMembers != null
									&& currentGroup.getGroupNumber() == gi.externalId)
							{
								QGroupInfoRecord defs = findGroupByNumber(gi.externalId);
								if (defs != null)
								{
									updateGroupRecord(gi);
									currentGroup.setGroupId(gi.groupId);
									currentGroup.setGroupType(gi.groupType);
									currentGroup.setName(gi.name);
									currentGroup.setMemo(gi.notice);
									currentGroup.setGroupClass(gi.category);
									currentGroup.setAuthType(gi.authType);
									currentGroup.setOwnerUin(gi.ownerUin);
									// The member numbers are copied into a new array so the record
									// does not share the message's array. Setting memberTick to 0
									// makes the next onTick call fetchMissingMembers at once.
									long[] memb = new long[gi.memberUins.length];
									System.arraycopy(gi.memberUins, 0, memb, 0,
											memb.length);
									currentGroup.setMemberUins(memb);
									memberIdle = false;
									memberTick = 0;
								}
							}
							else if (pendingGroup != null && pendingGroup.getGroupNumber() == gi.externalId)
							{
								QGroupInfoRecord defs = findGroupByNumber(gi.externalId);
								if (defs != null)
								{
									updateGroupRecord(gi);
									pendingGroup.setGroupId(gi.groupId);
									pendingGroup.setGroupType(gi.groupType);
									pendingGroup.setName(gi.name);
									pendingGroup.setMemo(gi.notice);
									pendingGroup.setGroupClass(gi.category);
									pendingGroup.setAuthType(gi.authType);
									pendingGroup.setOwnerUin(gi.ownerUin);
									long[] memb = new long[gi.memberUins.length];
									System.arraycopy(gi.memberUins, 0, memb, 0,
											memb.length);
									pendingGroup.setMemberUins(memb);
									QQ.groupEventHandler.onGroupInfoUpdated(pendingGroup);
								}
								// Cleared even when the group is not in the list; in that case no
								// update event is sent.
								pendingGroup = null;
							}
							else
							{
								// Bulk sync step: store this group, restart the resend timer and
								// ask for the next group.
								updateGroupRecord(gi);
								groupInfoTick = 0;
								fetchNextGroupInfo();
							}
							break;
						case 11:
							GrpGetMemStatEchoMsg stat = (GrpGetMemStatEchoMsg) g;
							QGroupInfoRecord defs = findGroupByNumber(stat.groupId);
							// Member status replies matter only for the viewed group, and they end
							// the view flow in sendMemberList.
							if (defs != null && defs.equals(currentGroup))
							{
								sendMemberList(stat.onlineUins);
							}
							break;
						case 12: // CMD_GET_MEM_INFO
							GrpGetMemInfoEchoMsg gm = (GrpGetMemInfoEchoMsg) g;
							defs = findGroupByNumber(gm.groupId);
							// Replies for the viewed group add to currentMembers and ask for more
							// at once. Other replies update the shared member records and ask for
							// the next pending batch.
							if (defs != null && defs.equals(currentGroup))
							{
								addMembers(gm.uins, gm.nicks, gm.flags);
								memberTick = 10;
								fetchMissingMembers();
							}
							else
							{
								updateGroupMembers(gm.uins, gm.nicks, gm.flags);
								memberStatTick = 5;
								fetchGroupMembers();
							}
						default:
							break;
						}
						break;
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
						QQError.reportGroupError(g.command, g.subCommand, g.resultCode, g.errorText);
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				break;
			case 0x70:
				switch (msg.result)
				{
				case 0:
					QQ.groupEventHandler.onGroupFlagsSaved();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onError(short e)
	{
	}

	/**
	 * 根据在线成员列表生成群成员记录并通知
	 */
	private void sendMemberList(long uins[])
	{
		if (currentMembers == null || currentGroup == null || uins == null)
			return;
		// Builds one record per member number of the viewed group. Status and nickname come from
		// currentMembers when an entry is present, and online status is 10 when the number is in
		// the online list. The records are then inserted sorted and unique by sort key.
		Vector members = new Vector();
		long memb[] = currentGroup.getMemberUins();
		for (int i = 0; i < memb.length; i++)
		{
			QGroupMember v = null;
			int index = currentMembers.indexOf(new QGroupMember(memb[i]));
			if (index >= 0)
				v = (QGroupMember) currentMembers.elementAt(index);
			BuddyRecord b = new BuddyRecord(memb[i]);
			if (v != null)
			{
				b.setMemberStatus(v.status);
				b.setNickname(v.nick);
			}
			for (int j = 0; j < uins.length; j++)
			{
				if (memb[i] == uins[j])
				{
					b.setOnlineStatus((short) 10);
					break;
				}
			}
			VectorUtil.insertUniqueSorted(members, b, b.getSortKey());
		}
		if (QQ.instance != null) {
			QQ.instance.clusterMembers = members;
		}
		QQ.groupEventHandler.onMemberListUpdated(0, members);
		// Clearing both fields ends the view flow, so later replies for this group are handled as
		// not viewed.
		currentGroup = null;
		currentMembers = null;
	}

	private QGroupInfoRecord pendingGroup = null;

	private void addMembers(long[] uins, String[] nicks, long[] stats)
	{
		// The three arrays are parallel and must have the same nonzero length; otherwise the reply
		// is ignored.
		if (currentGroup == null || uins == null || nicks == null
				|| stats == null || uins.length == 0
				|| uins.length != nicks.length || uins.length != stats.length)
			return;
		for (int i = 0; i < uins.length; i++)
		{
			QGroupMember qqv = new QGroupMember(uins[i]);
			// An entry already present for this member is removed first, so a repeated reply
			// replaces it rather than adding a second one.
			int index = currentMembers.indexOf(qqv);
			if (index >= 0)
				currentMembers.removeElementAt(index);
			qqv.status = (short) stats[i];
			qqv.nick = nicks[i] == null ? "" : nicks[i];
			currentMembers.addElement(qqv);
		}
	}

	private void updateGroupMembers(long uins[], String nicks[], long stats[])
	{
		if (uins == null || nicks == null || stats == null || uins.length == 0
				|| uins.length != nicks.length || uins.length != stats.length)
			return;
		for (int i = 0; i < uins.length; i++)
		{
			QGroupInfoRecord.updateMember(uins[i], (short) stats[i], nicks[i] == null ? ""
					: nicks[i]);
		}
	}

	private void fetchNextGroupInfo()
	{
		QGroupInfoRecord group = null;
		// fetch info for one group whose info not fetched
		Vector groups = QQ.userData.getGroupInfoList();
		for (int i = 0; i < groups.size(); i++)
		{
			// A group not yet marked dirty has not had its info stored in this sync;
			// updateGroupRecord is what marks it.
			if (!QQ.userData.isGroupDirty((QGroupInfoRecord) groups.elementAt(i)))
			{
				group = (QGroupInfoRecord) groups.elementAt(i);
				break;
			}
		}
		// Once every group has been fetched, the flags are saved and sent, the bulk timer stops
		// and the list is redrawn.
		if (group == null)
		{
			// all group info fetched
			saveAndSyncGroups();
			resetGroupInfoIdle();
			QQ.basicEventHandler.refreshGroupList();
		}
		else
			QQ.commEngine.sendGroupInfoRequest(group.getGroupNumber(), this);
	}

	private void fetchGroupMembers()
	{
		// The first element is a group id and the rest are member numbers: for example, {g, u1,
		// u2} asks for u1 and u2 in the group whose id is g. Fewer than two elements sends
		// nothing.
		long[] gu = QQ.messageController.getPendingGroupMembers();
		if (gu != null && gu.length >= 2)
		{
			QGroupInfoRecord group = findGroupById(gu[0]);
			if (group != null)
			{
				long[] members = new long[gu.length - 1];
				System.arraycopy(gu, 1, members, 0, members.length);
				requestGroupMembers(group.getGroupNumber(), members);
			}
		}
	}

	private void fetchMissingMembers()
	{
		if (currentMembers == null || currentGroup == null)
			return;
		long memb[] = currentGroup.getMemberUins();
		// Once every member is loaded, the member timer stops and the member status request goes
		// out.
		if (currentMembers.size() == memb.length)
		{
			resetMemberIdle();
			sendCurrentGroupInfo();
		}
		else if (memb.length - currentMembers.size() >= 0)
		{
			// Asks for at most 20 missing members at a time: with 45 members and 30 loaded it asks
			// for 15, and with 100 members and none loaded it asks for 20. If fewer are found than
			// that, nothing is sent on this call.
			long[] missing = new long[Math.min(memb.length
					- currentMembers.size(), 20)];
			int count = 0;
			for (int i = 0; i < memb.length; i++)
			{
				if (!currentMembers.contains(new QGroupMember(memb[i])))
				{
					missing[count++] = memb[i];
					if (count == missing.length)
						break;
				}
			}
			if (count == missing.length)
				requestGroupMembers(currentGroup.getGroupNumber(), missing);
		}
	}

	private void sendCurrentGroupInfo()
	{
		if (currentGroup == null || currentMembers == null)
			return;
		cancelGroupInfo(currentGroup);
	}

	private void resetGroupInfoIdle()
	{
		groupInfoIdle = true;
	}

	/**
	 * request member status of one group
	 * 
	 * @param group
	 */
	protected void cancelGroupInfo(QGroupInfoRecord group)
	{
		// Sends a member status request for the group, with this object as listener.
		QQ.commEngine.sendGroupMemberStatusRequest(group.getGroupNumber(), this);
	}

	public void resetAllGroupFlags()
	{
		Vector all = QQ.userData.getGroupInfoList();
		if (all != null && all.size() > 0)
		{
			for (int i = 0; i < all.size(); i++)
			{
				((QGroupInfoRecord) all.elementAt(i)).setFlag((byte) 0);
			}
		}
	}

	public void setAllGroupFlags()
	{
		Vector all = QQ.userData.getGroupInfoList();
		if (all != null && all.size() > 0)
		{
			for (int i = 0; i < all.size(); i++)
			{
				((QGroupInfoRecord) all.elementAt(i)).setFlag((byte) 1);
			}
		}
	}

	/**
	 * add group to the group list
	 * 
	 * @param gc
	 */
	public void addGroup(long gc)
	{
		// Invalid numbers and groups already in the list are ignored, so the list holds each
		// number once.
		if (QQ.isValidUin(gc) && findGroupByNumber(gc) == null)
			QQ.userData.getGroupInfoList().addElement(new QGroupInfoRecord(gc));
	}

	/**
	 * delete one group from the group list
	 * 
	 * @param gc
	 */
	public QGroupInfoRecord removeGroup(long gc)
	{
		QGroupInfoRecord group = findGroupByNumber(gc);
		if (group != null)
		{
			// remove from visible group list
			if (VectorUtil.removeElement(QQ.userData.getRecentList(), group))
				QQ.basicEventHandler.refreshGroupList();
			// remove from internal group list
			if (VectorUtil.removeElement(QQ.userData.getGroupInfoList(), group))
				;
			group.release();
			QQ.messageController.removeGroupMessages(group);
		}
		return group;
	}

	/**
	 * sync group flags to network
	 */
	protected void saveAndSyncGroups()
	{
		byte[] flags = getGroupFlags();
		long[] ids = getGroupIds();
		// An empty group list gives null arrays, and then nothing is saved or sent.
		if (flags != null && ids != null && flags.length == ids.length)
		{
			QQ.userData.saveUinsWithFlags(getGroupNumbers(), flags);
			QQ.commEngine.sendShortBytesLongs((short) flags.length, flags, ids, this);
		}
	}

	/**
	 * find group by group number
	 * 
	 * @param gc
	 */
	public QGroupInfoRecord findGroupByNumber(long gc)
	{
		if (QQ.isValidUin(gc))
		{
			Vector groups = QQ.userData.getGroupInfoList();
			for (int i = 0; i < groups.size(); i++)
			{
				QGroupInfoRecord group = (QGroupInfoRecord) groups.elementAt(i);
				if (group.getGroupNumber() == gc)
					return group;
			}
		}
		return null;
	}

	public long[] getGroupIds()
	{
		Vector v = QQ.userData.getGroupInfoList();
		long[] groups = null;
		if (v != null && v.size() > 0)
		{
			groups = new long[v.size()];
			for (int i = 0; i < v.size(); i++)
				groups[i] = ((QGroupInfoRecord) v.elementAt(i)).getGroupId();
		}
		return groups;
	}

	public QGroupInfoRecord findGroupById(long uin)
	{
		if (QQ.isValidUin(uin))
		{
			Vector groups = QQ.userData.getGroupInfoList();
			for (int i = 0; i < groups.size(); i++)
			{
				QGroupInfoRecord group = (QGroupInfoRecord) groups.elementAt(i);
				if (group.getGroupId() == uin)
					return group;
			}
		}
		return null;
	}

	public void resetMemberIdle()
	{
		memberIdle = true;
	}

	public void beginGroupSync()
	{
		groupInfoIdle = false;
		groupInfoTick = 0;
		beginMemberStatSync();
	}

	public void beginMemberStatSync()
	{
		memberStatIdle = false;
		memberStatTick = 0;
	}

	/**
	 * get group number list
	 */
	public long[] getGroupNumbers()
	{
		Vector v = QQ.userData.getGroupInfoList();
		long[] groups = null;
		if (v != null && v.size() > 0)
		{
			groups = new long[v.size()];
			for (int i = 0; i < v.size(); i++)
				groups[i] = ((QGroupInfoRecord) v.elementAt(i)).getGroupNumber();
		}
		return groups;
	}

	public void initCurrentGroup(long gc)
	{
		currentGroup = new QGroupInfoRecord(gc);
		currentMembers = new Vector();
		// The view state is set up even for an invalid number, but no request goes out then.
		if (QQ.isValidUin(gc))
			QQ.commEngine.sendGroupInfoRequest(gc, this);
	}

	public byte[] getGroupFlags()
	{
		Vector v = QQ.userData.getGroupInfoList();
		byte[] groups = null;
		if (v != null && v.size() > 0)
		{
			groups = new byte[v.size()];
			boolean allOnes = true;
			boolean allZeros = true;
			for (int i = 0; i < v.size(); i++)
			{
				groups[i] = ((QGroupInfoRecord) v.elementAt(i)).getFlag();
				// Sets the mask flag true when every flag is 0 and false when every flag is 1;
				// mixed flags leave it unchanged. For example, {0,0} sets it true and {0,1} leaves
				// it as it was.
				if (allZeros && groups[i] == 1)
					allZeros = false;
				if (allOnes && groups[i] == 0)
					allOnes = false;
			}
			if (allZeros)
				QQ.userData.setMaskFlag(true);
			if (allOnes)
				QQ.userData.setMaskFlag(false);
		}
		return groups;
	}

	public void onTick()
	{
		if (!groupInfoIdle)
		{
			// Fires on the 11th call after beginGroupSync and then every 10 calls, because the
			// counter is reset to 0 and then incremented.
			if (groupInfoTick >= 10)
			{
				groupInfoTick = 0;
				fetchNextGroupInfo();
			}
			groupInfoTick++;
		}
		if (!memberIdle)
		{
			// Counts down: after firing it is set to 10 and then decremented, so the next fire
			// comes 10 calls later. memberStatTick works the same way with 5.
			if (memberTick <= 0)
			{
				memberTick = 10;
				fetchMissingMembers();
			}
			memberTick--;
		}
		if (!memberStatIdle)
		{
			if (memberStatTick <= 0)
			{
				memberStatTick = 5;
				fetchGroupMembers();
			}
			memberStatTick--;
		}
	}

	public void resetMemberStatIdle()
	{
		memberStatIdle = true;
	}

	protected void resetAllIdle()
	{
		resetGroupInfoIdle();
		resetMemberIdle();
		resetMemberStatIdle();
	}

	public void clearCurrentMembers()
	{
		if (currentMembers != null)
			currentMembers.clear();
	}

	private void updateGroupRecord(GrpGetInfoEchoMsg gi)
	{
		QGroupInfoRecord defs = findGroupByNumber(gi.externalId);
		if (defs != null)
		{
			defs.setGroupId(gi.groupId);
			defs.setGroupType(gi.groupType);
			defs.setName(gi.name);
			defs.setMemo(gi.notice);
			defs.setGroupClass(gi.category);
			// Marking the record dirty is what lets fetchNextGroupInfo skip it for the rest of the
			// bulk sync.
			QQ.userData.setGroupDirty(defs);
		}
	}
}
