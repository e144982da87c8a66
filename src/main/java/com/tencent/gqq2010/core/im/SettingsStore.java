package com.tencent.gqq2010.core.im;

import java.util.Vector;

/**
 * The account's buddy groups (at most 16 labels, index 0 is "My friends"): name and sort id per
 * index, the online and unread counts per group, and the server's sequence of the group list.
 */
public class SettingsStore {
	static final int MAX_GROUPS = 16;

	final UserData user;
	public boolean dirty;
	public long groupSeq;
	public int[] groupIds = new int[MAX_GROUPS];
	public int[] groupSizes = new int[MAX_GROUPS];
	public int[] groupCounts = new int[MAX_GROUPS];
	public String[] groupNames = new String[MAX_GROUPS];
	public byte settingsByte;

	public SettingsStore(UserData user) {
		this.user = user;
		clear();
	}

	/**
	 * Recounts online buddies and unread messages of each group from the buddy list.
	 */
	public void refresh() {
		int[] sizes = new int[MAX_GROUPS];
		int[] counts = new int[MAX_GROUPS];
		Vector buddies = this.user.getBuddyList();
		for (int i = 0; i < buddies.size(); i++) {
			BuddyRecord b = (BuddyRecord) buddies.elementAt(i);
			int g = b.getGroupId();
			if (g < 0 || g >= MAX_GROUPS) {
				continue;
			}
			if (b.isOnline()) {
				sizes[g]++;
			}
			counts[g] += b.getUnreadCount();
		}
		this.groupSizes = sizes;
		this.groupCounts = counts;
	}

	public void clear() {
		for (int i = 0; i < MAX_GROUPS; i++) {
			this.groupNames[i] = "";
			this.groupIds[i] = 0;
			this.groupSizes[i] = 0;
			this.groupCounts[i] = 0;
		}
		this.groupSeq = 0;
		this.dirty = false;
	}

	public String getGroupName(int index) {
		if (index < 0 || index >= MAX_GROUPS) {
			return null;
		}
		return this.groupNames[index];
	}

	public long getSeq() {
		return this.groupSeq;
	}

	/**
	 * Sets the sort id of each listed group index.
	 */
	public void setGroupNumbers(int[] indexes, int[] ids) {
		if (indexes == null || ids == null) {
			return;
		}
		for (int i = 0; i < indexes.length && i < ids.length; i++) {
			if (indexes[i] >= 0 && indexes[i] < MAX_GROUPS) {
				this.groupIds[indexes[i]] = ids[i];
			}
		}
		this.dirty = true;
	}

	public void setSettingsByte(byte value) {
		this.settingsByte = value;
		this.dirty = true;
	}

	public void setSettingsString(int index, String name) {
		if (index >= 0 && index < MAX_GROUPS) {
			this.groupNames[index] = name == null ? "" : name;
			this.dirty = true;
		}
	}

	public void setSettingsStringWithInt(int index, String name, int id) {
		if (index >= 0 && index < MAX_GROUPS) {
			this.groupNames[index] = name == null ? "" : name;
			this.groupIds[index] = id;
			this.dirty = true;
		}
	}
}
