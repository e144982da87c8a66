package com.tencent.gqq2010.core.im;

import android.os.Handler;

import com.tencent.gqq2010.core.comm.ImListener;
import com.tencent.gqq2010.core.comm.struct.FriendGroupInfoEchoMsg;
import com.tencent.gqq2010.core.comm.struct.ImMsg;
import com.tencent.qqv.BasicUIHandler;

import java.util.Vector;

/**
 * The buddy groups (folders) of the buddy list, command 108: sub 31 lists them, 27 adds, 29
 * renames, 16 deletes a group or sets their order, 12 moves a buddy into a group. Changes are made
 * locally at once and stored; the list is asked for again when its reply does not come. The
 * answer to a change is posted to the UI as what 50 with the sub-command in arg1, or 51 when the
 * server refused it.
 */
public class ContactController implements ImListener {
	static final byte SUB_MOVE = 12;
	static final byte SUB_DELETE = 16;
	static final byte SUB_ADD = 27;
	static final byte SUB_RENAME = 29;
	static final byte SUB_LIST = 31;
	static final byte SUB_ORDER = 16;
	static final int RETRY_TICKS = 20;

	private boolean listPending;
	private int waitTicks;

	public ContactController() {
	}

	/**
	 * Asks the server for the buddy groups.
	 */
	public void requestGroups() {
		this.listPending = true;
		this.waitTicks = 0;
		QQ.commEngine.sendGroupInfo(SUB_LIST, (byte) 0, QQ.getSelfUin(), this);
	}

	@Override
	public void onImMessage(ImMsg msg) {
		if (!(msg instanceof FriendGroupInfoEchoMsg)) {
			return;
		}
		FriendGroupInfoEchoMsg echo = (FriendGroupInfoEchoMsg) msg;
		if (echo.result != 0 || echo.state != 0) {
			QQError.report(msg.command, "group command " + echo.subCommand + " state " + echo.state);
			postResult(51, echo.subCommand);
			return;
		}
		if (echo.subCommand != SUB_LIST) {
			postResult(50, echo.subCommand);
		}
		if (echo.subCommand == SUB_LIST && echo.groupIds != null) {
			this.listPending = false;
			SettingsStore settings = QQ.userData.settings;
			settings.clear();
			int[] ids = new int[echo.groupIds.length];
			int[] ranks = new int[echo.groupIds.length];
			for (int i = 0; i < echo.groupIds.length; i++) {
				int id = echo.groupIds[i] & 0xFF;
				settings.setSettingsStringWithInt(id, echo.groupNames[i], id);
				ids[i] = id;
				ranks[i] = echo.groupSorts[i] & 0xFF;
			}
			settings.setGroupNumbers(ids, ranks);
			QQ.userData.refreshSettings();
			QQ.userData.markSettingsDirty();
			if (QQ.basicEventHandler != null) {
				QQ.basicEventHandler.refreshGroupList();
			}
		}
	}

	private static void postResult(int what, int sub) {
		if (QQ.basicEventHandler instanceof BasicUIHandler) {
			Handler h = ((BasicUIHandler) QQ.basicEventHandler).getHandler();
			if (h != null) {
				h.sendMessage(h.obtainMessage(what, sub, 0));
			}
		}
	}

	@Override
	public void onError(short command) {
		if (this.listPending) {
			this.waitTicks = RETRY_TICKS;
		}
	}

	/**
	 * Asks again for the group list when its reply did not come.
	 */
	public void process() {
		if (this.listPending && QQ.connectionController.isLoggedIn() && ++this.waitTicks > RETRY_TICKS) {
			requestGroups();
		}
	}

	/**
	 * Adds a buddy group under the first free index (1..15).
	 */
	public void addGroup(String name) {
		String[] names = QQ.userData.getGroupNames();
		for (int i = 1; i < names.length; i++) {
			if (names[i].length() == 0) {
				QQ.userData.setSettingsString(i, name);
				QQ.userData.markSettingsDirty();
				send(SUB_ADD, i, name);
				return;
			}
		}
	}

	/**
	 * Deletes a buddy group; its buddies go back to group 0.
	 */
	public void removeGroup(int index) {
		if (index <= 0 || index >= SettingsStore.MAX_GROUPS) {
			return;
		}
		Vector buddies = QQ.userData.getBuddyList();
		for (int i = 0; i < buddies.size(); i++) {
			BuddyRecord b = (BuddyRecord) buddies.elementAt(i);
			if (b.getGroupId() == index) {
				b.setGroupId(0);
			}
		}
		QQ.userData.setSettingsString(index, "");
		QQ.userData.refreshSettings();
		QQ.userData.markSettingsDirty();
		QQ.userData.startSync();
		if (QQ.connectionController.isLoggedIn()) {
			QQ.commEngine.sendLongByte(SUB_DELETE, QQ.getSelfUin(), (byte) index, this);
		}
	}

	public void renameGroup(int index, String name) {
		if (index < 0 || index >= SettingsStore.MAX_GROUPS) {
			return;
		}
		QQ.userData.setSettingsString(index, name);
		QQ.userData.markSettingsDirty();
		send(SUB_RENAME, index, name);
	}

	private void send(byte sub, int index, String name) {
		if (QQ.connectionController.isLoggedIn()) {
			QQ.commEngine.sendStringBody(sub, QQ.getSelfUin(), (byte) index, name == null ? "" : name, this);
		}
	}

	/**
	 * Moves buddies into groups: uins[i] into group values[i].
	 */
	public void updateGroupFlags(long[] uins, int[] values) {
		if (uins == null || values == null) {
			return;
		}
		for (int i = 0; i < uins.length && i < values.length; i++) {
			BuddyRecord b = QQ.userData.getBuddy(uins[i]);
			if (b == null || values[i] < 0 || values[i] >= SettingsStore.MAX_GROUPS) {
				continue;
			}
			b.setGroupId(values[i]);
			if (QQ.connectionController.isLoggedIn()) {
				QQ.commEngine.sendLongByte(SUB_MOVE, uins[i], (byte) values[i], this);
			}
		}
		QQ.userData.refreshSettings();
		QQ.userData.startSync();
	}

	/**
	 * Sets the order of the buddy groups: group indexes[i] goes to place order[i]; the server is
	 * told with sub 16: u16 count, then per group u8 index, u8 place.
	 */
	public void updateGroupMembers(int count, int[] indexes, int[] order) {
		QQ.userData.setGroupNumbers(indexes, order);
		QQ.userData.markSettingsDirty();
		if (QQ.connectionController.isLoggedIn()) {
			byte[] places = new byte[count * 2];
			for (int i = 0; i < count; i++) {
				places[2 * i] = (byte) indexes[i];
				places[2 * i + 1] = (byte) order[i];
			}
			QQ.commEngine.sendShortBytes(SUB_ORDER, QQ.getSelfUin(), (short) count, places, this);
		}
	}
}
