package com.tencent.gqq2010.core.im;

import java.util.Vector;

/**
 * The account's buddy groups (at most 16 labels, index 0 is "My friends"): the name per index,
 * the order in groupIds (slot by slot from 1, the index of the group shown there; slot 0 is group
 * 0), the online and unread counts per group, and the server's sequence of the group list.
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
	 * Sets the order of the groups: group indexes[i] is shown at place ranks[i] (from 0), that is
	 * in slot ranks[i] + 1.
	 */
	public void setGroupNumbers(int[] indexes, int[] ranks) {
		if (indexes == null || ranks == null) {
			return;
		}
		int[] slots = new int[MAX_GROUPS];
		for (int i = 0; i < indexes.length && i < ranks.length; i++) {
			if (indexes[i] > 0 && indexes[i] < MAX_GROUPS && ranks[i] >= 0 && ranks[i] + 1 < MAX_GROUPS) {
				slots[ranks[i] + 1] = indexes[i];
			}
		}
		this.groupIds = slots;
		this.dirty = true;
	}

	public void setSettingsByte(byte value) {
		this.settingsByte = value;
		this.dirty = true;
	}

	/**
	 * Names a group; a group that gets a name takes the first free slot, one that loses it leaves
	 * its slot and the later ones move up.
	 */
	public void setSettingsString(int index, String name) {
		if (index >= 0 && index < MAX_GROUPS) {
			this.groupNames[index] = name == null ? "" : name;
			boolean named = this.groupNames[index].length() > 0;
			boolean placed = false;
			int[] slots = new int[MAX_GROUPS];
			int k = 1;
			for (int i = 1; i < MAX_GROUPS; i++) {
				// empty slots and the slot of a group that loses its name are dropped
				if (this.groupIds[i] != 0 && (this.groupIds[i] != index || named)) {
					slots[k++] = this.groupIds[i];
					placed = placed || this.groupIds[i] == index;
				}
			}
			if (named && !placed && index > 0 && k < MAX_GROUPS) {
				slots[k] = index;
			}
			this.groupIds = slots;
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
