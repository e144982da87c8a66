package com.tencent.qqv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.gqq2010.core.im.MsgRecord;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.utils.db.SQLiteManager;

import java.util.List;

public class RestoreManager {

	private static RestoreManager instance = new RestoreManager();
	private Bundle restoreBundle;
	private boolean restoring = false;

	private void restartApp(Activity activity, Bundle bundle) {
		System.out.println("restart");
		if (activity instanceof SplashActivity) {
			return;
		}
		
		if (bundle != null) {
			restoreBundle = bundle;
		} else {
			// Restore the saved online status
			SharedPreferences sp = activity.getSharedPreferences("QQ", 0);
			int status = sp.getInt("ONLINESTATUS", 0);
			
			restoreBundle = new Bundle();
			restoreBundle.putInt("ONLINESTATUS", status);
		}
		
		restoring = true;

		Intent intent = new Intent(activity, RestoreActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	public static RestoreManager getInstance() {
		if (instance == null) {
			instance = new RestoreManager();
		}

		return instance;
	}

	private boolean isReady() {
		return UICore.isReady();
	}

	final void clearRestoreData() {
		SQLiteManager.getMainDatabase().execSQL("delete from qq_restore_data where 1=1");
	}

	public void saveData() {
		RestoreRecord rr = new RestoreRecord(this);
		rr.createTable(SQLiteManager.getMainDatabase());
	}

	public void saveOnlineStatus(Bundle bundle) {
		// Save online status		
		bundle.putInt("ONLINESTATUS", UICore.getQQ().getStatus());
		
		SharedPreferences mPrefs = UICore.getInstance().getContext().getSharedPreferences("QQ", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt("ONLINESTATUS", UICore.getQQ().getStatus());
		editor.commit();
	}
	
	public void recordIncomingMessage(MsgRecord mr) {
		long sender_uin = mr.getSenderUin();
		UICore.getQQ();
		long self_uin = QQ.getSelfUin();

		RestoreRecord rr = (RestoreRecord) SQLiteManager.queryFirst(new RestoreRecord(this), "qq_restore_data", null, "selfuin=? and senderuin=?", new String[] { String.valueOf(self_uin), String.valueOf(sender_uin) });
		if (rr != null) {
			// Already exists
			rr.unreadNum++;
			rr.saveUnread();
		} else {
			rr = new RestoreRecord(this);
			rr.selfUin = self_uin;
			rr.senderUin = sender_uin;
			rr.unreadNum = 1;
			rr.saveUnread();
		}

		UICore.getQQ().saveUserProfile();
	}

	/**
	 * Restart QQ if the core is ready
	 */
	public boolean restartQq(Activity activity, Bundle bundle) {
		System.out.println("restart QQ");

		if (isReady()) {
			restoring = true;
			restartApp(activity, bundle);
		} else {
			return false;
		}

		return true;
	}

	public void startRestore() {
		if (!restoring) {
			Thread thread = new RestoreThread(this);
			thread.start();
		}
	}

	public Bundle getRestoreBundle() {
		return restoreBundle;
	}

	public void reset() {
		restoring = false;
		restoreBundle = null;

		SharedPreferences mPrefs = UICore.getInstance().getContext().getSharedPreferences("QQ", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt("ONLINESTATUS", 0);
		editor.commit();

		clearRestoreData();
	}

	public void loadRestoredRecords() {
		try {
			RestoreRecord o = new RestoreRecord(this);
			UICore.getQQ();
			List list = SQLiteManager.query(o, "qq_restore_data", null, "selfuin=?", new String[] { String.valueOf(QQ.getSelfUin()) }, null, null, null, null);
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					RestoreRecord rr = (RestoreRecord) list.get(i);
					UICore.getQQ().addUnreadCount(rr.senderUin, rr.unreadNum);
				}
			}
		} catch (Exception e) {

		} finally {
			clearRestoreData();
		}
	}

}
