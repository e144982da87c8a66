package com.tencent.gqq2010.core.im;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.tencent.gqq2010.DefaultSetting;
import com.tencent.gqq2010.core.comm.CommEngine;
import com.tencent.gqq2010.core.comm.FileMsg;
import com.tencent.gqq2010.core.config.Config;
import com.tencent.gqq2010.core.im.util.VectorUtil;
import com.tencent.gqq2010.data.CollectiveDataManager;
import com.tencent.gqq2010.data.RmsSeed;
import com.tencent.gqq2010.net.HttpCommunicator;
import com.tencent.gqq2010.utils.QLog;
import com.tencent.gqq2010.utils.db.SQLiteManager;
import com.tencent.gqq2010.utils.encrypt.Cryptor;
import com.tencent.qqv.BasicUIHandler;
import com.tencent.qqv.SendRevFileHandler;
import com.tencent.qqv.ui.ChatHeader.ChatSession;
import com.tencent.qqv.video.ChatVideoSessionActivity;
import com.tencent.qqv.video.impl.QVideoController;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

/**
 * QQ Contact
 */
public class QQ implements Runnable {
	/**
	 * Config
	 */
	public static Config config;
	/**
	 * The QQ the app uses (the last one constructed)
	 */
	public static QQ instance;
	/**
	 * Global data record
	 */
	public static GlobalData globalData;
	/**
	 * User data
	 */
	public static UserData userData;
	/**
	 * Comm engine instance
	 */
	public static CommEngine commEngine;
	/**
	 * 省市名单
	 */
	public static final String[] provinceNames = { "江苏", "湖南", "广东", "四川", "辽宁",
			"湖北", "浙江", "河南", "河北", "北京", "吉林", "黑龙江", "安徽", "山东", "福建", "重庆",
			"上海", "江西", "陕西", "天津", "广西", "内蒙", "山西", "贵州", "云南", "香港", "新疆",
			"甘肃", "海南", "宁夏", "青海", "澳门", "台湾", "西藏" };
	/**
	 * My id
	 */
	private static String account = "";
	private static String clientId = "";
	/**
	 * deviceId
	 */
	private static String deviceId = "";
	/**
	 * IsNetworkEnabled
	 */
	public static boolean isNetworkEnabled = true;
	private static boolean stopped = true;
	public static int[] intBuffer = new int[0];
	/**
	 * Key bytes
	 */
	static byte[] keyBytes = new byte[0];
	private static boolean initialized = false;
	/**
	 * QQ-Client's context
	 */
	private static Context context;
	/**
	 * Cache buddies
	 */
	private Vector filteredBuddies = new Vector();
	/**
	 * Group sorting cache
	 */
	private Vector groupCache = new Vector();
	/**
	 * Main worker
	 */
	private Thread worker = null;
	/**
	 * Wait lock object
	 */
	private int[] waitLock = new int[0];
	private Object runLock = new Object();
	private boolean isBusy = false;
	private boolean isOnline = true;

	// event handler
	protected static BasicEventHandler basicEventHandler;
	protected static GroupEventHandler groupEventHandler;
	protected static SmsValidateCodeEventHandler smsValidateCodeEventHandler;

	protected static MessageController messageController;
	protected static BuddyController buddyController;
	protected static SelfInfoController selfInfoController;
	protected static SessionController sessionController;
	protected static ContactController contactController;
	protected static ConnectionController connectionController;
	protected static PollController pollController;
	public static QGroupInfoController groupInfoController;
	protected static EnergySaveController energySaveController;
	protected static LiteLoginController liteLoginController;
	protected static OffLineFileControllerPool offLineFilePool;
	/**
	 * 发送或接收文件处理类
	 */
	static protected SendRevFileHandler sendRevFileHandler;
	public static int unreadCount;
	public static QVideoController qVideoController;

	/**
	 * Constructor
	 * 
	 * @param mainAccount
	 *            Self Id
	 * @param networkEnabled
	 *            Is network enabled
	 */
	QQ(String mainAccount, boolean networkEnabled) {
		// These fields are static, so a new QQ replaces the account, controllers and engine for
		// every caller. globalData alone is kept if it already exists.
		instance = this;
		account = mainAccount;
		clientId = loadOrCreateClientId();
		// Needs setContext to have been called first. Any failure in the lookup is swallowed and
		// leaves the id as "".
		deviceId = readDeviceId();
		isNetworkEnabled = networkEnabled;
		if (globalData == null) {
			globalData = new GlobalData();
		}
		userData = new UserData();
		messageController = new MessageController();
		buddyController = new BuddyController();
		selfInfoController = new SelfInfoController();
		sessionController = new SessionController();
		contactController = new ContactController();
		connectionController = new ConnectionController();
		pollController = new PollController();
		groupInfoController = new QGroupInfoController();
		energySaveController = new EnergySaveController();
		liteLoginController = new LiteLoginController();
		offLineFilePool = OffLineFileControllerPool.getInstance();
		sendRevFileHandler = SendRevFileHandler.getInstance();
		// commEngine is created here, so setConfig must not be called before a QQ has been
		// constructed.
		commEngine = new CommEngine(messageController, pollController);
		// qVideoController is assigned only when the SDK is supported. Otherwise it keeps its
		// previous value.
		if (ChatVideoSessionActivity.isSdkSupported()) {
			qVideoController = new QVideoController();
		}
	}

	/**
	 * Returns 0 until a QQ has been constructed.
	 */
	public static long getConnectTime() {
		if (connectionController == null) {
			return 0;
		}
		return connectionController.getConnectTime();
	}

	/**
	 * Get key bytes
	 * 
	 * @return the keyBytes
	 */
	public static byte[] getKeyBytes() {
		return keyBytes;
	}

	/**
	 * Is initialized
	 * 
	 * @return true if is initialized
	 */
	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * Get context
	 * 
	 * @return the context
	 */
	public static Context getContext() {
		return context;
	}

	/**
	 * Get account
	 * 
	 * @return the account
	 */
	public static String getAccount() {
		return account;
	}

	/**
	 * Get client ID
	 * 
	 * @return the client Id
	 */
	static String getClientId() {
		return clientId;
	}

	/**
	 * Returns the user data
	 * 
	 * @return UserData
	 */
	public static UserData getUserData() {
		// Created lazily, so this never returns null. It may return an instance different from the
		// one the constructor made.
		if (userData == null) {
			userData = new UserData();
		}

		return userData;
	}

	/**
	 * Returns a flag that describes a status
	 * 
	 * @param status
	 * @param isActive
	 * @param specifiedPort
	 * @param isSelDef
	 * @param isConnected
	 * @param isSmsRegister
	 * @param isInvisible
	 * @param isCalling
	 * @param isReceiveVisitor
	 * @param isHideTimeForVisitor
	 * @param isTimerOn
	 * @param isSendApns
	 * @param isHasReceivedLogin
	 * @return 32-bit flags instance
	 */
	static int buildFlags(short status, boolean isActive, boolean specifiedPort,
			boolean isSelDef, boolean isConnected, boolean isSmsRegister,
			boolean isInvisible, boolean isCalling, boolean isReceiveVisitor,
			boolean isHideTimeForVisitor, boolean isTimerOn,
			boolean isSendApns, boolean isHasReceivedLogin) {
		// Each argument owns one bit: isSelDef 1, status 40 gives 2, isActive 4,
		// isHideTimeForVisitor 8, isConnected 16, isSmsRegister 32, isInvisible 64, isCalling 128,
		// isReceiveVisitor 256, specifiedPort 1024, isTimerOn 2048, isSendApns 4096,
		// isHasReceivedLogin 8192. For example, status 40 with isActive and isConnected gives
		// 2|4|16 = 22. Any status other than 40 adds nothing.
		return (status == 40 ? 2 : 0) | (isActive ? 4 : 0)
				| (specifiedPort ? 1024 : 0) | (isSelDef ? 1 : 0)
				| (isConnected ? 16 : 0) | (isSmsRegister ? 32 : 0)
				| (isInvisible ? 64 : 0) | (isCalling ? 128 : 0)
				| (isReceiveVisitor ? 256 : 0) | (isHideTimeForVisitor ? 8 : 0)
				| (isTimerOn ? 2048 : 0) | (isSendApns ? 4096 : 0)
				| (isHasReceivedLogin ? 8192 : 0);
	}

	/**
	 * Decrypts the content to string
	 * 
	 * @param content
	 *            Data to be decrypted
	 * @param keyBuffer
	 *            Key buffer
	 * @return String
	 */
	public static String decryptToString(byte[] content, byte[] keyBuffer) {
		String returnValue = "";
		byte[] buffer;
		// Null or empty content returns "" without running the cryptor.
		if (content != null && content.length > 0) {
			Cryptor cryptor = new Cryptor();
			buffer = cryptor.decrypt(content, keyBuffer);
			// A key that does not decrypt the content (the placeholder seed) gives no plain text.
			if (buffer == null) {
				return returnValue;
			}

			try {
				// ISO8859_1 maps each byte to one char, so every decrypted byte value survives in
				// the string. The platform default is used only if that charset is rejected.
				returnValue = new String(buffer, "ISO8859_1");
			} catch (UnsupportedEncodingException e) {
				returnValue = new String(buffer);
			}
		}

		return returnValue;
	}

	/**
	 * Posts a core event to the handler of the UI (what 0 login progress text, 1 logged in, 2 login
	 * failed with "msg" and "errorType", 8 new message, 11 profile or search reply, 17 group
	 * members, 19 group list, 20 add-friend reply, 36864 buddy list or states changed). Nothing
	 * happens while no UI handler is registered.
	 */
	static void postToUI(int what, Object obj, Bundle data) {
		if (basicEventHandler instanceof BasicUIHandler) {
			Handler handler = ((BasicUIHandler) basicEventHandler).getHandler();
			if (handler != null) {
				Message msg = handler.obtainMessage(what, obj);
				if (data != null) {
					msg.setData(data);
				}
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Set context
	 * 
	 * @param context
	 *            the context to set
	 */
	public static void setContext(Context context) {
		QQ.context = context;
	}

	/**
	 * Set config
	 * 
	 * @param config
	 *            the config to set
	 */
	public static void setConfig(Config config) {
		QQ.config = config;
		// 将新的config传给comm engine
		commEngine.setConfig(config);
	}

	/**
	 * Set basic event handler
	 * 
	 * @param basicEventHandler
	 *            BasicEventHandler
	 */
	public static void setBasicEventHandler(BasicEventHandler basicEventHandler) {
		QQ.basicEventHandler = basicEventHandler;
	}

	/**
	 * Set group event handler
	 * 
	 * @param groupEventHandler
	 */
	public static void setGroupEventHandler(GroupEventHandler groupEventHandler) {
		QQ.groupEventHandler = groupEventHandler;
	}

	/**
	 * Set smsValidateCodeEventHandler
	 * 
	 * @param smsValidateCodeEventHandler
	 *            SmsValidateCodeEventHandler
	 */
	public static void setSmsValidateCodeEventHandler(
			SmsValidateCodeEventHandler smsValidateCodeEventHandler) {
		QQ.smsValidateCodeEventHandler = smsValidateCodeEventHandler;
	}

	/**
	 * Set key bytes
	 * 
	 * @param keyBytes
	 *            the keyBytes to set
	 */
	public static void setKeyBytes(byte[] keyBytes) {
		QQ.keyBytes = keyBytes;
	}

	/**
	 * Is valid ID
	 * 
	 * @param uin
	 *            Id to be determined
	 * @return true if valid
	 */
	public static boolean isValidUin(long uin) {
		// Ids up to and including 10000 are rejected.
		return uin > 10000;
	}

	public static String getDeviceId2() {
		return deviceId;
	}

	private String readDeviceId() {
		String id = "";
		try {
			id = ((TelephonyManager) getContext().getSystemService(
					Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
		}
		return id;
	}

	private void startWorker() {
		// The worker runs only while stopped is false, so it is cleared before each start. A dead
		// or missing thread is simply replaced. A live one is given up to 3 s to finish, then
		// interrupted and replaced.
		if (worker == null || (worker != null && !worker.isAlive())) {
			stopped = false;
			worker = new Thread(this);
			worker.setPriority(Thread.MIN_PRIORITY);

			worker.start();
		} else if (worker != null) {
			try {
				worker.join(3000);
				worker.interrupt();
				worker = null;
			} catch (Exception e) {
			}

			stopped = false;
			worker = new Thread(this);
			worker.setPriority(Thread.MIN_PRIORITY);

			worker.start();
		}
	}

	private boolean hasPendingGlobalData() {
		return globalData.getUin() > 0;
	}

	private void refreshControllers() {
		sessionController.reset();
		buddyController.reset();
		messageController.reset();
		groupInfoController.resetAllIdle();
	}

	private static String loadOrCreateClientId() {
		String id = null;
		try {
			// The stored id is reused, so the client id stays the same across launches. If storage
			// throws, a new id is used for this run only and is not saved.
			id = CollectiveDataManager.getString(RmsSeed.CLIENT_ID);
			if (id == null) {
				id = randomId();
				CollectiveDataManager.putString(RmsSeed.CLIENT_ID, id);
			}
		} catch (Exception e) {
			id = randomId();
		}
		return id;
	}

	private static String randomId() {
		// Builds 16 characters. nextInt() % 36 lies in -35..35, and abs gives 0..35, which is a
		// single base-36 digit. For example, a remainder of -11 gives 11, which is "b" and becomes
		// "B" after upper-casing.
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 16; i++) {
			sb.append(Integer.toString(Math.abs(random.nextInt() % 36), 36));
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * Find a buddy by id
	 * 
	 * @param uin
	 *            Id to be determined
	 * @return Buddy record
	 */
	public static BuddyRecord findBuddy(long uin) {
		// The lookup order is blacklist, then controller buddy list, then friends, and the first
		// uin match wins. An invalid uin returns null. A valid uin that is not found returns a new
		// record that is not added to any list.
		if (!isValidUin(uin)) {
			return null;
		}

		BuddyRecord rec;
		for (Iterator it = userData.pruneBlackList().iterator(); it.hasNext();) {
			rec = (BuddyRecord) it.next();
			if (rec.uin == uin) {
				return rec;
			}
		}

		Vector recs = buddyController.getBuddyList();
		for (Iterator it = recs.iterator(); it.hasNext();) {
			rec = (BuddyRecord) it.next();
			if (rec.uin == uin) {
				return rec;
			}
		}

		Vector buddies = userData.getBuddyList();

		if (buddies == null) {
			return createBuddyRecord(uin);
		}

		for (Iterator it = buddies.iterator(); it.hasNext();) {
			rec = (BuddyRecord) it.next();

			if (rec.uin == uin) {
				return rec;
			}
		}

		return createBuddyRecord(uin);
	}

	/**
	 * Mark as stopped
	 */
	public static void markStopped() {
		stopped = true;
	}

	/**
	 * Create buddy record by Id
	 * 
	 * @param uin
	 *            Id of the buddy
	 * @return Buddy record
	 */
	public static BuddyRecord createBuddyRecord(long uin) {
		// New records start with the values 10 and 2.
		BuddyRecord rec = new BuddyRecord(uin, (short) 10, (short) 2);
		return rec;
	}

	/**
	 * Is running
	 * 
	 * @return True if running
	 */
	public static boolean isRunning() {
		return !stopped;
	}

	/**
	 * Returns the ID of the current user
	 * 
	 * @return Id of the user
	 */
	public static long getSelfUin() {
		return userData != null ? userData.getUin() : 0;
	}

	/**
	 * Returns the list of unblocked friends
	 * 
	 * @return Vector
	 */
	public Vector getFriendList() {
		return userData.getBuddyList();
	}

	/**
	 * Returns the list of recent contacts
	 * 
	 * @return Vector
	 */
	public Vector getRecentList() {
		return userData.getRecentList();
	}

	/**
	 * Returns the list of buddies
	 * 
	 * @return Vector
	 */
	public Vector getBuddies() {
		return buddyController.getBuddyList();
	}

	/**
	 * Returns the groups, sorted
	 * 
	 * @return Vector
	 */
	public Vector getSortedGroups() {
		// The groups are first copied out, then groupCache is rebuilt by inserting each group into
		// sorted position. The same Vector is returned on every call, so the next call overwrites
		// what an earlier caller holds.
		this.groupCache.removeAllElements();
		for (int i = 0; i < userData.getGroupInfoList().size(); i++) {
			this.groupCache.addElement(userData.getGroupInfoList().elementAt(i));
		}
		Vector groups = new Vector(this.groupCache);

		this.groupCache.removeAllElements();

		for (int i = 0; i < groups.size(); i++) {
			VectorUtil.insertAtGroupPosition(this.groupCache, groups.elementAt(i));
		}

		return this.groupCache;
	}

	/**
	 * Reconnect
	 */
	public void resetConnection() {
		connectionController.reconnect();
	}

	/**
	 * Returns a flag indicates if the current user is not connected
	 * 
	 * @return true if not connected
	 */
	public boolean isNotConnected() {
		return !connectionController.isConnected();
	}

	/**
	 * Is account ready
	 * 
	 * @return True if ready
	 */
	public boolean isAccountReady() {
		// Pending global data is enough on its own. Otherwise a sign longer than 2 characters is
		// required.
		if (hasPendingGlobalData()) {
			return true;
		}

		if (userData.get3gSid() == null) {
			return false;
		}

		String sign = userData.get3gSid();
		return sign != null && sign.length() > 2;
	}

	/**
	 * Terminate the current line
	 */
	public void suspendConnection() {
		connectionController.suspend();
	}

	/**
	 * Re-establishment
	 */
	public void resumeConnection() {
		connectionController.resume();
	}

	/**
	 * Returns whether it is connecting
	 * 
	 * @return True if is connecting
	 */
	public boolean isReconnecting() {
		return connectionController.isReconnecting();
	}

	/**
	 * Returns the session token
	 * 
	 * @return String
	 */
	public String getSessionToken() {
		return userData.get3gSid();
	}

	/**
	 * Saves the user data and notifies the basic event handler
	 */
	public void saveUserData() {
		userData.saveLists();
		basicEventHandler.onUserDataSaved();
	}

	/**
	 * Cleans up the off-line files
	 */
	public void cleanOffLineFiles() {
		offLineFilePool.releaseAll();
	}

	/**
	 * Returns the reserved buddy record
	 * 
	 * @return Reserved buddy record
	 */
	public ReservedBuddyRecord getReservedBuddy() {
		return BuddyController.reservedBuddy;
	}

	/**
	 * Returns the list of messages unread
	 * 
	 * @return Vector
	 */
	public Vector getUnreadList() {
		return messageController.getUnreadList();
	}

	/**
	 * Is verified
	 * 
	 * @return true if verified
	 */
	public boolean isVerified() {
		return userData.isQuietFlagFour();
	}

	/**
	 * Returns the online buddies whose status is neither 20 nor 0, sorted
	 * 
	 * @return Vector
	 */
	public Vector getVisibleBuddies() {
		int index;
		ExternalShowFormula compare = new ExternalShowFormula();
		// Buddies whose status is 20 or 0 are dropped, and the rest are re-inserted in the order
		// set by ExternalShowFormula. filteredBuddies is reused across calls, so the returned
		// Vector changes on the next call.
		this.filteredBuddies.removeAllElements();
		Vector onlineBuddies = getOnlineBuddies();

		for (int i = 0; i < onlineBuddies.size(); i++) {
			if (((BuddyRecord) onlineBuddies.elementAt(i)).getStatus() != 20
					&& ((BuddyRecord) onlineBuddies.elementAt(i)).getStatus() != 0) {
				this.filteredBuddies.addElement(onlineBuddies.elementAt(i));
			}
		}

		Vector buddies = new Vector(this.filteredBuddies);
		this.filteredBuddies.removeAllElements();

		for (index = 0; index < buddies.size(); index++) {
			BuddyRecord buddy = (BuddyRecord) buddies.elementAt(index);
			VectorUtil.insertUniqueSorted(this.filteredBuddies, buddy, compare);
		}
		return this.filteredBuddies;
	}

	/**
	 * Constructs the synchronous information delivered to the system
	 * 
	 * @return Bundle
	 */
	public Bundle buildSyncBundle() {
		// Returns null when there is no signed-in user or when the buddy list belongs to a
		// different uin than the current self uin.
		if (userData == null || userData.getUin() <= 0
				|| (userData.buddyList == null)
				|| (userData.buddyList.ownerUin != userData.getUin())) {
			return null;
		}

		Bundle info = new Bundle();

		userData.startSync();

		// uins and nums are parallel, so index i in both refers to the same unread record. Their
		// size is taken once, before the loop.
		long[] uins = new long[messageController.getUnreadList().size()];
		int[] nums = new int[messageController.getUnreadList().size()];
		CommonBuddyRecord record;

		for (int i = 0; i < uins.length; i++) {
			record = (CommonBuddyRecord) messageController.getUnreadList().get(i);
			uins[i] = record.uin;
			nums[i] = record.getUnreadNum();
		}

		info.putLongArray("uins", uins);
		info.putIntArray("nums", nums);

		// The profile is saved after the bundle is filled, so it also runs after prepareSync.
		saveUserProfile();
		return info;
	}

	/**
	 * Returns the number of messages
	 * 
	 * @return int
	 */
	public int getMsgCount() {
		return userData.getRecentMsgs().size();
	}

	/**
	 * Logs in
	 * 
	 * @param uin
	 *            Id
	 * @param password
	 *            Password
	 * @param status
	 *            Status
	 * @return Login result
	 */
	public int loginWithUin(long uin, String password, short status) {
		// Switching to a different uin resets user data and controller state. Logging in again
		// with the same uin keeps both.
		if (uin != userData.getUin()) {
			userData.updateUin(uin);

			globalData.setUin(uin);

			resetUserData();

			refreshControllers();
		}

		String strUin = String.valueOf(uin);
		// Video is enabled only for uins with more than 10 decimal digits. For example,
		// 12345678901 (11 digits) enables it and 1234567890 disables it.
		if (strUin != null && strUin.length() > 10) {
			DefaultSetting.videoEnabled = true;
		} else {
			DefaultSetting.videoEnabled = false;
		}

		return connectionController.login(uin, password, status);
	}

	/**
	 * Get buddy profile
	 * 
	 * @param buddy
	 *            BuddyRecord
	 * @return RedundantBuddyInfo
	 */
	public RedundantBuddyInfo getBuddyInfo(BuddyRecord buddy) {
		if (buddy == null) {
			return null;
		}

		if (buddy.getOwnerUin() == userData.getUin()) {
			return getSelfInfo();
		}

		return sessionController.getBuddyInfo(buddy);
	}

	/**
	 * Gets the buddy status
	 * 
	 * @param buddy
	 *            BuddyRecord
	 * @param localSession
	 *            Local Session
	 * 
	 * @return State of buddy
	 */
	public short getBuddyState(BuddyRecord buddy, String localSession) {
		if (buddy == null) {
			return (short) -1;
		}

		return sessionController.getBuddyState(buddy, localSession);
	}

	/**
	 * Changes the current status
	 * 
	 * @param status
	 *            The status
	 * @return The new status, -1 if the status is invalid, -2 if it is
	 *         unchanged
	 */
	public short changeStatus(short status) {
		QLog.log("restore", "changeStatus: " + status);
		// Only 10, 20, 30 and 40 are accepted. The controller is told about the change before the
		// new status is stored locally, and a repeat of the current status returns -2 without
		// telling it.
		if (status == 30 || status == 40 || status == 20 || status == 10) {
			if (status == userData.getOnlineStatus()) {
				return (short) -2;
			} else {
				selfInfoController.changeStatus(status);

				userData.setOnlineStatus(status);

				return status;
			}
		} else {
			return (short) -1;
		}
	}

	/**
	 * Clear the temporary list
	 */
	public void clearTemporaryList() {
		this.buddyController.clearTemporaryList();
	}

	/**
	 * Add a new information
	 * 
	 * @param buddy
	 *            The sender
	 * @param text
	 *            The text
	 */
	public void addMessage(byte buddy, String text) {
		this.messageController.addMessage(buddy, text);
	}

	/**
	 * Updates the group name
	 * 
	 * @param groupNumber
	 *            Number index for the group
	 * @param newName
	 *            New name
	 */
	public void updateGroupName(int groupNumber, String newName) {
		this.contactController.renameGroup(groupNumber, newName);
	}

	/**
	 * Updates the global content
	 * 
	 * @param index
	 *            Content index
	 * @param flags
	 *            Some information
	 */
	public void setGlobalValue(int index, short flags) {
		this.globalData.setSetting(index, flags);
	}

	/**
	 * Updates all of the group members
	 * 
	 * @param groupNumber
	 *            Number index for the group
	 * @param seqIndex
	 *            Group members
	 * @param uins
	 *            Id collection
	 */
	public void updateGroupMembers(int groupNumber, int[] seqIndex, int[] uins) {
		this.contactController.updateGroupMembers(groupNumber, seqIndex, uins);
	}

	/**
	 * Add the number of unread messages
	 * 
	 * @param uin
	 *            Id
	 * @param num
	 *            Added quantity
	 */
	public void addUnreadCount(long uin, int num) {
		// Zero or negative uin or num does nothing.
		if (uin > 0 && num > 0) {
			// The friend table is checked first. Only when no friend matches are groups searched,
			// and every group whose uin matches gets num added.
			BuddyRecord rec = (BuddyRecord) userData.buddyList.map.get(uin);
			// 找到我的未读消息对应的联系人条目，增加未读消息数量
			if (rec != null) {
				rec.setUnreadCount(rec.getUnreadCount() + num);
				rec.touch();
				this.messageController.updateUnread(rec);
			} else {
				// 联系人中查找不到此条目则看是否是群/讨论组条目
				Vector ginfo = userData.getGroupInfoList();
				for (int index = 0; index < ginfo.size(); index++) {
					QGroupInfoRecord grec = (QGroupInfoRecord) ginfo.get(index);
					if (grec != null && grec.uin == uin) {
						int ncount = grec.getUnreadNum() + num;
						grec.touch();
						grec.setUnreadNum(ncount);
						this.messageController.updateUnread(grec);
					}
				}
			}
		}
	}

	/**
	 * Sends the offline file
	 * 
	 * @param uin
	 *            Id
	 * @param start
	 *            Start index
	 * @param msg
	 *            File message
	 */
	public void sendOffLineFile(long uin, long start, FileMsg msg) {
		offLineFilePool.startNewTransfer(getSelfUin(), uin, msg);

	}

	/**
	 * Add the buddy message while logged in
	 * 
	 * @param pendingMessages
	 *            Id
	 * @param msg
	 *            The content
	 */
	public void saveMessage(long pendingMessages, MsgRecord msg) {
		// Messages are dropped while not logged in.
		if (isLoggedIn()) {
			messageController.saveMessage(pendingMessages, msg, true);
		}
	}

	/**
	 * Sets the buddy's designation
	 * 
	 * @param buddy
	 *            Target
	 * @param name
	 *            Name
	 */
	public void updateBuddyName(long buddy, String name) {
		this.sessionController.updateBuddyName(buddy, name);
	}

	/**
	 * Sends the offline file
	 * 
	 * @param msg
	 *            The message content
	 */
	public void submitFile(FileMsg msg) {
		offLineFilePool.startNewTransfer(getSelfUin(), msg.oppositeUin, msg);
	}

	/**
	 * Set event handlers
	 * 
	 * @param basicEventHandler
	 *            Event processing class
	 * @param groupEventHandler
	 *            Group event handlers
	 */
	public void setEventHandlers(BasicEventHandler basicEventHandler,
			GroupEventHandler groupEventHandler) {
		// Null handlers are replaced by the defaults. The worker is (re)started on every call, so
		// calling this again restarts the loop.
		if (basicEventHandler == null) {
			basicEventHandler = new DefaultBasicEventHandler();
		}
		if (groupEventHandler == null) {
			groupEventHandler = new DefaultGroupEventHandler();
		}
		QQ.setGroupEventHandler(groupEventHandler);
		QQ.setBasicEventHandler(basicEventHandler);
		startWorker();
	}

	/**
	 * Saves buddy's messages
	 * 
	 * @param rec
	 *            Buddy record
	 * @param msgRec
	 *            The content
	 */
	public void saveBuddyMessage(BuddyRecord rec, MsgRecord msgRec) {
		messageController.saveBuddyMessage(rec, msgRec);
	}

	/**
	 * Adds the buddy
	 * 
	 * @param record
	 *            Record
	 */
	public void addBuddy(CommonBuddyRecord record) {
		// Only BuddyRecord instances are added, and other record types are ignored.
		if (record instanceof BuddyRecord) {
			this.buddyController.addBuddy((BuddyRecord) record);
		}
	}

	/**
	 * Set the group flag
	 * 
	 * @param groupInfo
	 *            Group information
	 * @param flag
	 *            Flag byte
	 */
	public void setGroupFlag(QGroupInfoRecord groupInfo, byte flag) {
		groupInfo.setFlag(flag);
		// The notifier is posted to the main looper, so it runs on the UI thread after this method
		// returns.
		new Handler(Looper.getMainLooper()).post(new GroupFlagNotifier(this));
	}

	/**
	 * Save the group message
	 * 
	 * @param groupInfo
	 *            Group information
	 * @param msg
	 *            The content
	 */
	public void saveGroupMessage(QGroupInfoRecord groupInfo, MsgRecord msg) {
		this.messageController.saveGroupMessage(groupInfo, msg);
	}

	/**
	 * Set the communicator
	 * 
	 * @param communicator
	 *            Communicator instance
	 */
	void setCommunicator(HttpCommunicator communicator) {
		this.connectionController.setCommunicator(communicator);
		this.selfInfoController.setCommunicator(communicator);
		this.buddyController.setCommunicator(communicator);
	}

	/**
	 * Set Chat ChatSession
	 * 
	 * @param chatSession
	 *            Chat ChatSession
	 */
	public void setChatSession(ChatSession chatSession) {
		this.offLineFilePool.resendPendingFiles(chatSession);
	}

	/**
	 * Set self info
	 * 
	 * @param info
	 *            Information
	 */
	public void setSelfInfo(String info) {
		this.selfInfoController.setSelfInfo(info);
	}

	/**
	 * Set the messages to read
	 * 
	 * @param string1
	 *            String
	 * @param currentBuddy
	 *            Current buddy
	 */
	public void addMessageText(String string1, String currentBuddy) {
		this.messageController.addMessageText(string1, currentBuddy);
	}

	/**
	 * Update buddy's status
	 * 
	 * @param type
	 *            Type
	 * @param status
	 *            Status
	 * @param variation
	 *            Variation
	 * @param swith
	 *            Switch
	 */
	public void updateBuddyStatus(short type, short status, short variation,
			boolean swith) {
		this.sessionController.updateBuddyStatus(type, status, variation, swith);

	}

	/**
	 * Set Auto login
	 * 
	 * @param autoLogin
	 *            Auto login
	 */
	public void setAutoLogin(boolean autoLogin) {
		this.userData.setAutoLogin(autoLogin);
	}

	/**
	 * Update Group Flags
	 * 
	 * @param uins
	 *            User itemIDs
	 * @param values
	 *            Values
	 */
	public void updateGroupFlags(long[] uins, int[] values) {
		this.contactController.updateGroupFlags(uins, values);
	}

	/**
	 * Returns whether the global value at the index is zero
	 * 
	 * @param index
	 *            Content index
	 * @return True if the value is zero
	 */
	public boolean isGlobalValueUnset(int index) {
		// An index whose stored value is 0 counts as unset.
		return globalData.getSetting(index) == 0;
	}

	/**
	 * Update the user information
	 * 
	 * @param newUin
	 *            New Id
	 * @param gotUin
	 *            Got Id
	 * @param token
	 *            Token
	 * @return true if updated
	 */
	public boolean updateUserInfo(long newUin, boolean gotUin, String token) {
		this.userData.setSidAndTime(token);
		return gotUin && this.userData.updateUin(newUin) == newUin;
	}

	/**
	 * Updates the buddy group
	 * 
	 * @param uins
	 *            Id
	 * @param names
	 *            New name
	 * @param flags
	 *            Some information
	 * @param genders
	 *            Gender
	 * @param styles
	 *            style
	 * @param faces
	 *            Face
	 * @return true if is updated
	 */
	public boolean updateBuddyArray(long[] uins, String[] names, int[] flags,
			byte[] genders, byte[][] styles, short[] faces) {
		return this.userData.fillRecentUins(uins, names, flags, genders, styles, faces);
	}

	/**
	 * Save user's file
	 */
	public void saveUserProfile() {
		this.userData.startSync();
	}

	/**
	 * Get status
	 * 
	 * @return Status
	 */
	public short getLoginStatus() {
		return this.userData.getLoginState();
	}

	/**
	 * Is busy
	 * 
	 * @return True if busy
	 */
	public boolean isBusy() {
		return this.isBusy;
	}

	/**
	 * Add group
	 * 
	 * @param group
	 *            To add
	 */
	public void addGroup(String group) {
		this.contactController.addGroup(group);
	}

	/**
	 * Set user option
	 * 
	 * @param isSuccess
	 *            If is success
	 */
	public void setUserOption(boolean isSuccess) {
		this.userData.setBuddyLoginHint(isSuccess);
	}

	/**
	 * Remove a group by index
	 * 
	 * @param groupNum
	 *            Group number
	 */
	public void removeGroup(int groupNum) {
		this.contactController.removeGroup(groupNum);
	}

	/**
	 * Add a off-line file to controller
	 * 
	 * @param fileMsg
	 *            FileMsg
	 */
	public void addOffLineFile(FileMsg fileMsg) {
		this.offLineFilePool.updateFileProgress(fileMsg);
	}

	/**
	 * Is session active
	 * 
	 * @return True if is session active
	 */
	public boolean isSessionActive() {
		return this.userData.isDataValid();
	}

	/**
	 * Remove a buddy
	 * 
	 * @param record
	 *            To remove
	 */
	public short removeBuddy(CommonBuddyRecord record) {
		// Only BuddyRecord instances are removed, and other record types are ignored (-1).
		if (record instanceof BuddyRecord) {
			this.buddyController.removeBuddy((BuddyRecord) record);
			return 0;
		}
		return -1;
	}

	/**
	 * Delete a buddy on the server as well: the reverse delete (command 154) drops each from the
	 * other's list, then the buddy is removed here
	 * 
	 * @param record
	 *            To delete
	 */
	public short deleteBuddy(BuddyRecord record) {
		if (connectionController.isLoggedIn()) {
			commEngine.sendReverselyDeleteRequest(record.getUin(), buddyController);
		}
		return removeBuddy(record);
	}

	/**
	 * Set signature
	 * 
	 * @param string
	 */
	public void setSignature(String string) {

		this.sessionController.setSignature(string);
	}

	/**
	 * Is online
	 * 
	 * @return True if is online
	 */
	public boolean isOnline() {
		return this.isOnline;
	}

	/**
	 * Get buddy level
	 * 
	 * @param record
	 *            BuddyRecord
	 * @return Buddy Level
	 */
	public short getBuddyLevel(BuddyRecord record) {
		return this.sessionController.getBuddyLevel(record);
	}

	/**
	 * Get buddy label's name
	 * 
	 * @param index
	 *            Label index
	 * @return Buddy label's name
	 */
	public String getBuddyLabel(int index) {
		// Label indexes run below 16, and 16 or above returns null.
		if (index >= 16) {
			return null;
		}

		return this.userData.getGroupName(index);
	}

	/**
	 * Get buddy flag by Id
	 * 
	 * @param uin
	 *            Id
	 * @return Buddy flag
	 */
	public short getBuddyStateById(long uin) {
		return this.sessionController.getBuddyStateById(uin);
	}

	/**
	 * Start services
	 */
	public void startServices() {
		UserData.markNeedReload();
		// The login status is set before any service starts.
		connectionController.setLoginStatus(getStatus());
		// A full start happens only when the loop is stopped. Otherwise only polling is
		// reactivated. Messages are restored in both cases.
		if (stopped) {
			startWorker();
			pollController.clear();
			pollController.start();
			connectionController.start();
		} else {
			pollController.setActive(true);
		}
		this.messageController.restore(0L);
	}

	/**
	 * Set the buddy name
	 * 
	 * @param uin
	 *            Id
	 * @param name
	 *            Name
	 */
	public void setBuddyName(long uin, String name) {
		this.sessionController.setBuddyName(uin, name);
	}

	/**
	 * Get buddy rank
	 * 
	 * @param record
	 *            Buddy record
	 * @return Buddy rank
	 */
	public short getBuddyRank(BuddyRecord record) {
		return this.sessionController.getBuddyRank(record);
	}

	/**
	 * Update buddy profile
	 * 
	 * @param uin
	 *            New Id
	 * @param nick
	 *            New nick name
	 * @param accessable
	 *            Accessable
	 */
	public void updateBuddy(long uin, String nick, short accessable) {
		boolean isRemoveClientId = false;
		// Bit 0x4 of accessable requests removal of the client id, and bit 0x400 marks high
		// privilege. For example, 0x404 sets both.
		if ((accessable & 0x4) != 0) {
			isRemoveClientId = true;
		}
		boolean isHighPrivilege = false;
		if ((accessable & 0x400) != 0) {
			isHighPrivilege = true;
		}
		// The last uin is recorded before the account is updated and saved.
		globalData.setUin(uin);
		userData.saveSelfInfoWithStatus(uin, nick, isRemoveClientId, true, isHighPrivilege,
				accessable);
		globalData.setDefaultAccount(uin);
	}

	/**
	 * Stop the contact
	 */
	public void stop() {
		if (worker != null) {
			// Setting stopped before the join lets the loop exit. The join waits at most 2 s, so
			// the thread may still be finishing a pass when worker is cleared.
			stopped = true;
			try {
				worker.join(2000);
			} catch (InterruptedException e) {
			}
			worker = null;
		}
	}

	/**
	 * Show off-line buddies
	 * 
	 * @param showOffline
	 *            Show of-line
	 */
	public void setShowOffline(boolean showOffline) {
		this.userData.setQuietFlagTwo(showOffline);
	}

	/**
	 * Remove the record
	 * 
	 * @param buddy
	 *            Buddy's Id
	 */
	public void removeBuddyRecord(long buddy) {
		this.sessionController.removeBuddyRecord(buddy);
	}

	/**
	 * Update buddy unless it is the current user
	 * 
	 * @param buddy
	 *            Buddy record
	 */
	public void updateBuddyIfOther(CommonBuddyRecord buddy) {
		// Records for the current user are not passed to the buddy controller.
		if (getSelfUin() != buddy.uin) {
			this.buddyController.updateBuddy(buddy);
		}

	}

	/**
	 * Cancel off-line file
	 * 
	 * @param fileMsg
	 *            To cancel
	 */
	public void cancelOffLineFile(FileMsg fileMsg) {
		this.offLineFilePool.onFileMsg(fileMsg);
	}

	/**
	 * Pause all services
	 */
	public void pauseAll() {
		// After this, the run loop takes the energy-saving branch and polling stays inactive until
		// startServices reactivates it.
		connectionController.pause();
		energySaveController.startSaving();
		pollController.setActive(false);
	}

	/**
	 * Remove the off-line file
	 * 
	 * @param fileMsg
	 *            FileMsg
	 */
	public void removeOffLineFile(FileMsg fileMsg) {
		this.offLineFilePool.handleFileStart(fileMsg);
	}

	/**
	 * Clear the messages
	 */
	public void clearMessages(long uin) {
		this.messageController.clearMessages(uin);
	}

	/**
	 * Setting compact
	 * 
	 * @param compact
	 *            isCompact
	 */
	public void setCompact(boolean compact) {
		userData.setQuietFlagThree(compact);
	}

	/**
	 * Sets the off-line file limit
	 * 
	 * @param limit
	 *            OffLine file limit
	 */
	public void setOffLineFileLimit(int limit) {
		this.offLineFilePool.setLimit(limit);
	}

	/**
	 * Update group info
	 * 
	 * @param groupUin
	 *            Group Id
	 */
	public void refreshGroup(long groupUin) {
		// Non-positive group ids are ignored.
		if (groupUin > 0) {
			clusterMembers.removeAllElements();
			groupInfoController.initCurrentGroup(groupUin);
		}
	}

	/**
	 * Returns the group information
	 * 
	 * @param groupId
	 *            Id
	 * @return Group information
	 */
	public QGroupInfoRecord getGroupInfo(long groupId) {
		return groupInfoController.findGroupByNumber(groupId);
	}

	/**
	 * Stop all services
	 */
	public void stopServices() {
		this.connectionController.stop();

		// The lite-login controller is stopped only if it exists and is active. markStopped then
		// ends the worker loop after its current pass.
		if (liteLoginController != null && liteLoginController.isActive()) {
			liteLoginController.stop();
		}
		markStopped();
	}

	/**
	 * Set self nick
	 * 
	 * @param nick
	 *            To set
	 */
	public void saveSelfName(String nick) {
		this.userData.setOffInfo(nick, userData.getOffSeq());
	}

	/**
	 * Set visible flag
	 * 
	 * @param visible
	 *            To set
	 */
	public void setVisibleFlag(boolean visible) {
		this.userData.setQuietHint(visible);
	}

	/**
	 * Determine and return displayed information
	 * 
	 * @param simpleForm
	 *            If is simple form
	 * @return Result
	 */
	public String[] getDisplayInfo(boolean simpleForm) {
		String[] infos = null;

		if (!isAccountReady()) {
			// An account that is not ready always yields {"0", "00"}. Pending global data with
			// simpleForm defers to userData. Otherwise the result is the self uin and the sign.
			infos = new String[] { "0", "00" };
		} else if (hasPendingGlobalData() && simpleForm) {
			infos = userData.getUinAndSid();
		} else {
			infos = new String[] { "" + getSelfUin(), userData.get3gSid() };
		}
		return infos;
	}

	/**
	 * Finalize
	 */
	@Override
	public void finalize() {
		// Closes all SQLiteManager handles when this object is collected.
		SQLiteManager.closeAll();
	}

	/**
	 * Set notify
	 * 
	 * @param isAllowed
	 *            If is allowed
	 */
	public void setNotify(boolean isAllowed) {
		if (isAllowed) {
			// Global slot 3 holds 0 when notifications are allowed and 1 when they are not.
			globalData.setSetting(3, (short) 0);
		} else {
			globalData.setSetting(3, (short) 1);
		}
	}

	/**
	 * Returns the group information
	 * 
	 * @param groupUin
	 *            Id
	 * @return Group information
	 */
	public QGroupInfoRecord getGroupInfoById(long groupUin) {
		// Negative ids return null. Zero is still passed to the controller.
		if (groupUin < 0) {
			return null;
		}

		return groupInfoController.findGroupById(groupUin);
	}

	/**
	 * Set visible user
	 * 
	 * @param visible
	 */
	public void setVisibleUser(boolean visible) {
		userData.setQuietFlagFour(visible);
	}

	/**
	 * Is user chosen
	 * 
	 * @return True if user chosen
	 */
	public boolean hasAccess() {
		return this.userData.isPasswordSaved();
	}

	/**
	 * Get buddy records
	 * 
	 * @param uin
	 * @return BuddyRecords
	 */
	public Vector getBuddyRecords(long uin) {
		return this.sessionController.getBuddyRecords(uin);
	}

	/**
	 * Sets the extended option; enabling it also enables the base option
	 * 
	 * @param enabled
	 *            Option value
	 */
	public void setExtendedOption(boolean enabled) {
		this.userData.setVibrateHint(enabled);
		if (enabled) {
			this.userData.setQuietHint(true);
		}
	}

	/**
	 * Get if user privileged
	 * 
	 * @return True if user privileged
	 */
	public boolean isPrivileged() {
		return this.userData.isBuddyLoginHint();
	}

	/**
	 * Sets to busy
	 * 
	 * @param busy
	 *            Is busy
	 */
	public void setBusy(boolean busy) {
		this.isBusy = busy;
	}

	/**
	 * Returns the dirty flag of the user data
	 * 
	 * @return True if dirty
	 */
	public boolean isDirty() {
		return this.userData.isQuietFlagTwo();
	}

	/**
	 * Has the buddy
	 * 
	 * @param buddy
	 *            ID of the buddy
	 * @return True if has the buddy
	 */
	public boolean hasBuddy(long buddy) {
		BuddyRecord record = this.buddyController.findBuddy(buddy);
		if (record != null) {
			return true;
		}
		return false;
	}

	/**
	 * Get if has remote global data
	 * 
	 * @return True if has remote global data
	 */
	public boolean isReady() {
		return this.userData.isQuietFlagThree();
	}

	/**
	 * Remove group info
	 * 
	 * @param groupId
	 *            Id of the group to remove
	 */
	public void removeGroupInfo(long groupId) {
		// Non-positive group ids are ignored.
		if (groupId > 0) {
			groupInfoController.removeGroup(groupId);
		}
	}

	/**
	 * Set online
	 * 
	 * @param online
	 *            If online
	 */
	public void setOnline(boolean online) {
		isOnline = online;
	}

	/**
	 * Set self Id
	 * 
	 * @param self
	 *            Self Id to set
	 */
	public void setSelfUin(long self) {
		this.userData.updateUin(self);
	}

	/**
	 * Indicate was the new user
	 * 
	 * @return True if was the new user
	 */
	public boolean isNewUser() {
		return globalData.isNewAccount(this.userData.getUin());
	}

	/**
	 * Gets the status of the current user
	 * 
	 * @return The status
	 */
	public short getStatus() {
		// When not logged in, 80 is reported while reconnecting and 20 otherwise.
		return isLoggedIn() ? this.userData.getOnlineStatus()
				: (isReconnecting() ? (short) 80 : (short) 20);
	}

	/**
	 * Get a nick for display
	 * 
	 * @return String
	 */
	public String getDisplayName() {
		String nick = this.userData.getNickname();
		if (nick == null || nick.length() == 0) {
			// An empty or null nick falls back to the login uin as text.
			return "" + this.userData.getUin();
		}
		return nick;
	}

	/**
	 * get highest orders
	 * 
	 * @return Highest orders
	 */
	public int getProfileCount() {
		return this.userData.getFace();
	}

	/**
	 * Get self buddy information
	 * 
	 * @return Self buddy information
	 */
	public RedundantBuddyInfo getSelfInfo() {
		return this.selfInfoController.getSelfInfo();
	}

	/**
	 * Returns a flag indicates is connected
	 * 
	 * @return Connection flag
	 */
	public boolean isLoggedIn() {
		return this.connectionController.isLoggedIn();
	}

	/**
	 * Returns the list of buddies online
	 * 
	 * @return Vector
	 */
	public Vector getOnlineBuddies() {
		return this.buddyController.getOnlineBuddies();
	}

	@Override
	public void run() {
		// runLock lets only one worker run the loop at a time. A replacement started by
		// startWorker blocks here until the earlier thread has left its loop.
		synchronized (runLock) {
			// stopped is static, so markStopped, stop and stopServices all end this loop after the
			// current pass finishes.
			while (!stopped) {
				offLineFilePool.checkTimeouts();
				// While energy saving is on, only off-line files and processSaving are handled.
				// Connection, buddy, poll, contact, group, session and self-info processing all
				// pause until saving ends.
				if (!energySaveController.isSaving()) {
					connectionController.tick();
					buddyController.process();
					pollController.process();
					contactController.process();
					groupInfoController.onTick();
					sessionController.process();
					selfInfoController.process();
					if (liteLoginController.isActive()) {
						liteLoginController.process();
					}
				} else {
					energySaveController.processSaving();
				}

				synchronized (waitLock) {
					try {
						// Each pass waits at most 500 ms. An interrupt is logged and the loop goes
						// on, so only the stopped flag ends it.
						waitLock.wait(500);
					} catch (InterruptedException e) {
						QLog.log("stop", "interruptedException");
					}
				}
			}
		}

	}

	/**
	 * Clean useless cache
	 */
	public void resetUserData() {
		this.userData.reloadAll();
	}

	/**
	 * Gets the status values of the labels in use
	 * 
	 * @return Status values, or null if no label is in use
	 */
	public int[] getOnlineStatusValues() {
		int num = 0;
		// Label 0 is never counted. Labels 1 to 15 count when their name is non-empty or their
		// flag is non-zero. Two passes make the array exactly as long as the number of labels in
		// use. For example, labels 2 and 5 in use give a length of 2 holding their values in that
		// order.
		for (int i = 1; i < 16; i++) {
			if (userData.getGroupNames()[i].length() != 0 || userData.getGroupIds()[i] != 0) {
				num++;
			}
		}

		int[] values;
		// Returns null, not an empty array, when no label is in use.
		if (num == 0) {
			values = null;
		} else {
			values = new int[num];
			int cursor = 0;

			for (int i = 1; i < 16; i++) {
				if (userData.getGroupNames()[i].length() != 0 || userData.getGroupIds()[i] != 0) {
					values[cursor++] = userData.getGroupIds()[i];
				}
			}
		}
		return values;
	}

	/**
	 * Returns the unread values of the labels in use
	 * 
	 * @return Unread values, or null if no label is in use
	 */
	public int[] getUnreadValues() {
		int num = 0;
		// Uses the same label rule as getOnlineStatusValues, so both arrays line up index by
		// index.
		for (int i = 1; i < 16; i++) {
			if (userData.getGroupNames()[i].length() != 0 || userData.getGroupIds()[i] != 0) {
				num++;
			}
		}

		int[] values;
		if (num == 0) {
			values = null;
		} else {
			values = new int[num];
			int cursor = 0;

			for (int i = 1; i < 16; i++) {
				if (userData.getGroupNames()[i].length() != 0 || userData.getGroupIds()[i] != 0) {
					values[cursor++] = userData.getGroupCounts()[i];
				}
			}
		}
		return values;
	}

	/**
	 * Gets the last message
	 * 
	 * @return Last message record
	 */
	public CommonBuddyRecord getLastMessage() {
		return this.messageController.getLastMessage();
	}

	/**
	 * Erase all cache
	 */
	public void clearUserCache() {
		userData.clearCaches(true);
	}

	/**
	 * To disable self information
	 */
	public void disableSelfInfo() {
		this.selfInfoController.setEnabled(false);
	}

	/**
	 * If there are messages
	 * 
	 * @return True if there are messages
	 */
	public boolean hasMessages() {
		return this.messageController.hasMessages();
	}


	// ---- members the UI calls through UICore.getQQ()

	/**
	 * Automatic reply sent to every buddy message while set (null: none)
	 */
	static String replyMessage;
	/**
	 * Last search results (searchBuddies), group list and group members shown by the UI
	 */
	public Vector searchResults = new Vector();
	public Vector clusterList = new Vector();
	public Vector clusterMembers = new Vector();
	/**
	 * Buddies whose online state changed since the UI last looked
	 */
	private Vector statusChanges = new Vector();
	private CommonBuddyRecord chatRecord;
	private boolean transferring;
	private int loginOptions;

	/**
	 * Version of the client, as the error reports and login carry it
	 */
	public static String getVersion() {
		return com.tencent.log.ExceptionHandler.Config.version;
	}

	/**
	 * Directory of the current account's files on the SD card
	 */
	public static String getAccountDir() {
		return FileMsg.rootDir + getSelfUin();
	}

	/**
	 * Points the IM connection at a server given as "socket://host:port"; other values are
	 * ignored.
	 */
	public static void setConnectionParam(String param) {
		if (connectionController != null) {
			connectionController.setServerUrl(param);
		}
	}

	public void setServer(String host, int port) {
		if (host != null && host.length() > 0 && port > 0) {
			connectionController.setServerUrl("socket://" + host + ":" + port);
		}
	}

	/**
	 * The server as a "socket://host:port" address, or else its host with the current port.
	 */
	public void setServer(String address, String ip) {
		if (address != null && address.startsWith("socket://")) {
			connectionController.setServerUrl(address);
		} else if (ip != null && ip.length() > 0) {
			String url = connectionController.getServerUrl();
			int colon = url == null ? -1 : url.lastIndexOf(':');
			if (colon > 8) {
				connectionController.setServerUrl("socket://" + ip + url.substring(colon));
			}
		}
	}

	/**
	 * Credentials and login-screen flags used by the next start of the services.
	 */
	public void setLoginInfo(long uin, String password, short flags) {
		connectionController.setCredentials(uin, password, flags);
	}

	public void cancelLogin() {
		connectionController.stop();
	}

	public void setSavePass(boolean save) {
		userData.setPasswordSaved(save);
	}

	public void setAnonymousMsg(boolean on) {
		setLoginOption(0x800, on);
	}

	public void setNotReceiveOfflineMsg(boolean on) {
		setLoginOption(0x1000, on);
	}

	public void setCutDownContactList(boolean on) {
		setLoginOption(0x2000, on);
	}

	public void setSaveHash(boolean on) {
		setLoginOption(0x10, on);
	}

	/**
	 * Validation mode of the login (kept with the login options).
	 */
	public void setLoginVerify(int mode, short value) {
		loginOptions = (loginOptions & 0xFFFF) | (mode << 16);
	}

	private void setLoginOption(int bit, boolean on) {
		loginOptions = on ? (loginOptions | bit) : (loginOptions & ~bit);
	}

	public int getLoginOptions() {
		return loginOptions;
	}

	public void setReplyMessage(String message) {
		replyMessage = message;
	}

	/**
	 * Deletes the stored history with uin and the messages held for it.
	 */
	public void clearHistory(long uin) {
		userData.clearMsgs(uin);
		QGroupInfoRecord group = groupInfoController.findGroupByNumber(uin);
		if (group != null) {
			messageController.removeGroupMessages(group);
			return;
		}
		BuddyRecord buddy = buddyController.findBuddy(uin);
		if (buddy != null) {
			buddy.getMessages().removeAllElements();
		}
		messageController.clearMessages(uin);
	}

	/**
	 * Deletes the whole history of the account.
	 */
	public void clearAllChatHistory() {
		userData.resetMsgStore();
		messageController.reset();
		userData.clearRecentMsgs();
	}

	public Vector getBlockedBuddies() {
		return userData.pruneBlackList();
	}

	public boolean isGroupBlocked() {
		return userData.isMaskFlag();
	}

	public void setGroupBlocked(boolean blocked) {
		userData.setMaskFlag(blocked);
	}

	public boolean isRecentContact(long uin) {
		return userData.getRecentBuddy(uin) != null;
	}

	public int[] getGroupIds() {
		return userData.getGroupIds();
	}

	/**
	 * Number of buddies in each buddy group, by group index.
	 */
	public int[] getGroupMemberCounts() {
		int[] counts = new int[userData.getGroupIds().length];
		Vector buddies = userData.getBuddyList();
		for (int i = 0; i < buddies.size(); i++) {
			int groupId = ((BuddyRecord) buddies.elementAt(i)).getGroupId();
			if (groupId >= 0 && groupId < counts.length) {
				counts[groupId]++;
			}
		}
		return counts;
	}

	public String getStatusText() {
		switch (getStatus()) {
		case 10:
			return "在线";
		case 30:
			return "离开";
		case 40:
			return "隐身";
		case 80:
			return "正在连接";
		default:
			return "离线";
		}
	}

	/**
	 * Downloads the buddy list again (or shows the stored one while not logged in).
	 */
	public void refreshContacts() {
		if (isLoggedIn()) {
			buddyController.startSync();
			contactController.requestGroups();
		} else {
			userData.refreshSettings();
			postToUI(36864, null, null);
		}
	}

	public Vector getPendingStatusChanges() {
		return statusChanges;
	}

	void addStatusChange(CommonBuddyRecord record) {
		synchronized (statusChanges) {
			if (!statusChanges.contains(record)) {
				statusChanges.addElement(record);
			}
		}
	}

	public void onBuddyOnline(CommonBuddyRecord record) {
		addStatusChange(record);
	}

	public void onBuddyOffline(CommonBuddyRecord record) {
		addStatusChange(record);
	}

	/**
	 * The conversation the user has open: its messages count as read.
	 */
	public void setChatRecord(CommonBuddyRecord record) {
		chatRecord = record;
		if (record != null) {
			messageController.clearMessages(record.getUin());
		}
	}

	public CommonBuddyRecord getChatRecord() {
		return chatRecord;
	}

	public void setTransferring(boolean transferring) {
		this.transferring = transferring;
	}

	public boolean isTransferring() {
		return transferring;
	}

	public void setGroupJoinState(QGroupInfoRecord group, byte state) {
		group.setJoinState(state);
	}

	/**
	 * Fetches a group's info (109 sub 4) into its record; the group event handler hears of it.
	 */
	public void loadInfo(long groupNumber) {
		groupInfoController.loadGroup(groupNumber);
	}

	/**
	 * Looks for users: type 0 by uin (command 90), 1 by nickname (command 120), other types by
	 * area, age and gender (command 91). Results land in searchResults, then what 11 is posted.
	 */
	public void searchBuddies(int type, long uin, String nick, int area, int age, int gender) {
		searchResults.removeAllElements();
		SearchListener listener = new SearchListener(this);
		if (type == 0) {
			commEngine.sendLongShort(uin, (short) 1, listener);
		} else if (type == 1) {
			commEngine.sendStringRequest(nick == null ? "" : nick, listener);
		} else {
			commEngine.sendThreeShorts((short) area, (short) age, (short) gender, listener);
		}
	}

	/**
	 * Asks uin to become a buddy, with a note (command 147); what 20 reports the answer.
	 */
	public void addFriend(long uin, String note) {
		sendFriendCommand((byte) 1, uin, note);
	}

	public void acceptFriendRequest(long uin) {
		sendFriendCommand((byte) 3, uin, "");
	}

	public void rejectFriendRequest(long uin, String reason) {
		sendFriendCommand((byte) 4, uin, reason);
	}

	private void sendFriendCommand(byte type, long uin, String text) {
		byte[] data;
		try {
			data = (text == null ? "" : text).getBytes("UTF-16BE");
		} catch (UnsupportedEncodingException e) {
			data = new byte[0];
		}
		commEngine.sendByteLongBytes(type, uin, data, new FriendListener(this, uin, type));
	}
}
