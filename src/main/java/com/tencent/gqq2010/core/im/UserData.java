/*
 * Keeps the profile and contact data of one signed-in account and moves it between memory, the
 * qq_selfInfo SQLite table and CollectiveDataManager. UserData holds a SelfInfo row, the buddy,
 * black, recent and sms RecordLists, settings, the group list, a message history store and a
 * capped queue of recent messages. Most setters change one SelfInfo field and then call
 * UserDataManager.saveSelfInfo, so an in-memory change and its stored copy are kept together.
 * SelfInfo reads a row in createFromCursor and writes it in saveToDb, which updates by uin and
 * inserts when no row matched. Passwords pass through encryptString and decryptString on their way
 * to and from the psw column.
 */
package com.tencent.gqq2010.core.im;

import android.content.Context;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gqq2010.core.comm.struct.GetInfoEchoMsg;
import com.tencent.gqq2010.data.CollectiveDataManager;
import com.tencent.gqq2010.data.RmsSeed;
import com.tencent.gqq2010.utils.db.SQLiteManager;
import com.tencent.gqq2010.utils.db.TableData;
import com.tencent.gqq2010.utils.encrypt.Cryptor;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qqv.UICore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Each instance keeps its own lists and SelfInfo, while needReload is static and shared by all
 * instances. Several fields are package-private and are replaced outright by reloadAll, so code
 * that keeps a reference to an old list keeps the old object.
 */
public class UserData
{
    /**
     * Set by markNeedReload and cleared by the next isDataValid call, which then reports the data
     * as invalid once.
     */
    private static boolean needReload = false;
    // 16-byte key for the stored password; placeholder value
    private static final byte[] cryptKey = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Kept apart from selfInfo.uin and left at 0 until saveSelfInfo, saveSelfInfoWithStatus or
     * updateUin sets it; it forms the CollectiveDataManager keys and drives isCurrentUser.
     */
    private long currentUin;
    RecordList recentList = new RecordList(this, "recent");
    RecordList buddyList = new RecordList(this, "buddy");
    RecordList blackList = new RecordList(this, "black");
    private RecordList smsMobileList = new RecordList(this, "smsmobile");
    private MsgHistoryManager msgStore = new MsgHistoryManager(this);
    SettingsStore settings = new SettingsStore(this);
    SelfInfo selfInfo = new SelfInfo(this);
    private KsidRecord avatar = new KsidRecord(this);
    QGroupListRecord groupInfo = new QGroupListRecord(this);
    /**
     * Bounded queue of the last 20 MsgRecords added through addRecentMsg, held in memory only.
     */
    private Vector recentMsgs = new Vector();
    private UserDataHolder cache = new UserDataHolder(this);
    /**
     * Filled from QQ.buildFlags for the current account in fillRecentUins; setPasswordSaved
     * toggles bit 0x4 and setAutoLogin toggles bit 0x400.
     */
    private int selfFlags = 0;
    /**
     * Only saveLists synchronizes on this monitor here, so the other writers in this class run
     * without it.
     */
    Object lock = new Object();

    /**
     * Loads the stored SelfInfo and KsidRecord at construction, which needs QQ.globalData; if it
     * is null, the defaults from the field initializers remain.
     */
    public UserData()
    {
        loadSelfInfo();
    }

    /**
     * The flag's value is ignored; this constructor only skips loadSelfInfo, giving an instance
     * that touches no storage, as readSelfInfo needs for its prototype.
     */
    public UserData(boolean skipLoad) { }

    /**
     * Reads the qq_selfInfo row for uin through the caller's Context rather than the current one:
     * it saves the Contexts held by QQ and SQLiteManager, points both at the given one, queries,
     * then puts the saved ones back. Returns the first matching row, or null when there is none.
     */
    public static SelfInfo readSelfInfo(Context context, long uin)
    {
        SelfInfo result = null;
        Context qqContext = QQ.getContext();
        Context dbContext = SQLiteManager.getContext();
        QQ.setContext(context);
        SQLiteManager.setContext(context);
        // The SelfInfo built here serves only as the factory whose createFromCursor turns each row
        // into an object; its own field values are not used.
        List rows = SQLiteManager.query(new SelfInfo(new UserData(true)), "qq_selfInfo", null, "uin=?", new String[] { "" + uin }, null, null, null, null);
        if ((rows != null) && (rows.size() > 0))
        {
            SelfInfo first = (SelfInfo)rows.get(0);
            if (first != null)
                result = first;
        }
        QQ.setContext(qqContext);
        SQLiteManager.setContext(dbContext);
        return result;
    }

    /**
     * Reads the list written by saveUinsWithFlags: an int count followed by count longs. Each long
     * still holds the flag byte in its high 32 bits, so flag 1 with uin 12345 comes back as
     * 4294979641. Returns null when nothing is stored or the stored array is empty; an IOException
     * part way through leaves the unread entries at 0.
     */
    public long[] loadUins()
    {
        long[] uins = null;
        // The key joins RmsSeed.UIN_LIST with the current uin narrowed to int, so only the low 32
        // bits of the uin take part.
        byte[] data = CollectiveDataManager.getBytes(RmsSeed.UIN_LIST + (int)getCurrentUin());
        if ((data != null) && (data.length > 0))
        {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            try
            {
                int count = in.readInt();
                uins = new long[count];
                for (int index = 0; index < count; index++)
                    uins[index] = in.readLong();
            }
            catch (IOException e)
            {
            }
            finally
            {
                if (in != null)
                    try
                    {
                        in.close();
                    }
                    catch (IOException e)
                    {
                    }
            }
        }
        return uins;
    }

    /**
     * Clears the settings and buddy dirty flags; isDataValid calls it when the cached data has
     * gone stale.
     */
    private void clearSettingsFlags()
    {
        this.settings.dirty = false;
        this.buddyList.dirty = false;
    }

    /**
     * Resets the finished mark of the group list and the dirty flag of every QGroupInfoRecord in
     * it, in memory only.
     */
    private void clearGroupFlags()
    {
        this.groupInfo.finished = false;
        for (int i = 0; i < this.groupInfo.items.size(); i++)
            ((QGroupInfoRecord)this.groupInfo.items.elementAt(i)).dirty = false;
    }

    /**
     * Sets the finished mark and writes the whole group list for the account at once;
     * markBuddyLoaded is its only caller here.
     */
    private void markGroupInfoFinished()
    {
        this.groupInfo.finished = true;
        UserDataManager.saveGroupList(getUin(), this.groupInfo);
    }

    private long getCurrentUin()
    {
        return this.currentUin;
    }

    /**
     * Null or empty input gives "". Otherwise the bytes are decrypted with cryptKey and decoded as
     * ISO8859_1, which maps each byte to one char and so reverses encryptString. If that charset
     * is missing the platform default is used, and any other exception from the decoding leaves
     * the result at "".
     */
    static String decryptString(byte[] paramArrayOfByte)
    {
        String str1;
        if ((paramArrayOfByte != null) && (paramArrayOfByte.length > 0))
        {
            byte[] arrayOfByte = new Cryptor().decrypt(paramArrayOfByte, cryptKey);
            str1 = "";
            try
            {
                str1 = new String(arrayOfByte, "ISO8859_1");
            }
            catch (UnsupportedEncodingException localUnsupportedEncodingException)
            {
                str1 = new String(arrayOfByte);
            }
            catch (Exception localException)
            {
            }
        }
        else
        {
            str1 = "";
        }
        return str1;
    }

    /**
     * Encodes the string as ISO8859_1, one byte per char, with chars above 0xFF becoming '?', then
     * encrypts with cryptKey; the result goes into the psw column. A null argument throws, but
     * SelfInfo's password starts as "" and reset keeps it non-null.
     */
    static byte[] encryptString(String paramString)
    {
        byte[] arrayOfByte1;
        try
        {
            arrayOfByte1 = paramString.getBytes("ISO8859_1");
        }
        catch (UnsupportedEncodingException localUnsupportedEncodingException)
        {
            arrayOfByte1 = paramString.getBytes();
        }
        return new Cryptor().encrypt(arrayOfByte1, cryptKey);
    }

    private void setCurrentUin(long uin)
    {
        this.currentUin = uin;
    }

    /**
     * Affects every instance, because the flag is static; the next isDataValid call on any of them
     * returns false and clears it.
     */
    public static void markNeedReload()
    {
        needReload = true;
    }

    public int getSelfFlags()
    {
        return this.selfFlags;
    }

    /**
     * Compares currentUin, not selfInfo.uin, against QQ.globalData.getUin(), so an instance whose
     * currentUin was never set matches only a uin of 0.
     */
    public boolean isCurrentUser()
    {
        boolean current = false;
        if (getCurrentUin() == QQ.globalData.getUin())
            current = true;
        return current;
    }

    public void refreshSettings()
    {
        this.settings.refresh();
    }

    /**
     * Rebuilds the recent list from live objects: each stored uin is looked up first as a buddy
     * and then as a group number, and entries that match neither are dropped. The surviving
     * entries keep their order, and setItems replaces the list's contents.
     */
    public void refreshRecentList()
    {
        Vector items = new Vector(getRecentList().size());
        for (int i = 0; i < this.recentList.list.size(); i++)
        {
            long uin = ((CommonBuddyRecord)getRecentList().elementAt(i)).getUin();
            BuddyRecord buddy = QQ.buddyController.findBuddy(uin);
            if (buddy != null)
                items.addElement(buddy);
            else
            {
                QGroupInfoRecord group = QQ.groupInfoController.findGroupByNumber(uin);
                if (group != null)
                    items.addElement(group);
            }
        }
        this.recentList.setItems(items);
    }

    /**
     * Replaces every list with a fresh empty one before loading, so a store with nothing saved
     * leaves an empty list instead of data left over from before. Each loaded list then has its
     * map refilled from its items so find can look entries up by uin.
     */
    public void reloadAll()
    {
        this.buddyList = new RecordList(this, "buddy");
        this.blackList = new RecordList(this, "black");
        this.recentList = new RecordList(this, "recent");
        this.settings = new SettingsStore(this);
        this.groupInfo = new QGroupListRecord(this);
        RecordList buddies = UserDataManager.loadRecordList(this, getUin(), this.buddyList.key);
        if (buddies != null)
        {
            this.buddyList = buddies;
            // The cast expects every buddy list element to be a BuddyRecord; any other element
            // type throws ClassCastException here.
            for (BuddyRecord buddy : (Vector<BuddyRecord>)this.buddyList.getItems())
                this.buddyList.map.put(Long.valueOf(buddy.uin), buddy);
        }
        RecordList blocked = UserDataManager.loadRecordList(this, getUin(), this.blackList.key);
        if (blocked != null)
        {
            this.blackList = blocked;
            for (BuddyRecord buddy : (Vector<BuddyRecord>)this.blackList.getItems())
                this.blackList.map.put(Long.valueOf(buddy.uin), buddy);
        }
        SettingsStore loadedSettings = UserDataManager.loadSettings(this, getUin());
        if (loadedSettings != null)
            this.settings = loadedSettings;
        QGroupListRecord groups = UserDataManager.loadGroupList(this, getUin());
        if (groups != null)
            this.groupInfo = groups;
        // Writes QGroupInfoRecord.template back through UserDataManager after the group list is
        // loaded.
        UserDataManager.saveGroupRecord(QGroupInfoRecord.template);
        RecordList recents = UserDataManager.loadRecentList(this, getUin(), this.recentList.key);
        if (recents != null)
        {
            this.recentList = recents;
            for (CommonBuddyRecord record : (Vector<CommonBuddyRecord>)getRecentList())
                this.recentList.map.put(Long.valueOf(record.uin), record);
        }
    }

    /**
     * Starts a SyncThread for this instance and returns at once without waiting for it to finish.
     */
    public void startSync()
    {
        new SyncThread(this).start();
    }

    /**
     * Clears the in-memory recent list and the stored copy, so a later reloadAll finds none.
     */
    public void clearRecentAndSave()
    {
        this.recentList.clear();
        UserDataManager.clearRecentList(this, getUin());
    }

    /**
     * Clears message history through clearMessagesWith(0L), then resets every BuddyRecord in the
     * buddy list.
     */
    public void resetMsgStore()
    {
        this.msgStore.clearMessagesWith(0L);
        resetBuddyRecords();
    }

    public short getOnlineStatus()
    {
        return this.selfInfo.onlineStatus;
    }

    public boolean isVibrateHint()
    {
        return this.selfInfo.vibrateHint;
    }

    public boolean isMailHint()
    {
        return this.selfInfo.mailHint;
    }

    public boolean isQzoneHint()
    {
        return this.selfInfo.qzoneHint;
    }

    public boolean isBuddyLoginHint()
    {
        return this.selfInfo.buddyLoginHint;
    }

    public short getLoginState()
    {
        return this.selfInfo.loginState;
    }

    public long getUin()
    {
        return this.selfInfo.uin;
    }

    /**
     * Falls back to the real uin when displayUin is zero or negative: displayUin 0 with uin 10001
     * returns 10001.
     */
    public long getDisplayUin()
    {
        return this.selfInfo.displayUin <= 0L ? getUin() : this.selfInfo.displayUin;
    }

    public String getNickname()
    {
        return this.selfInfo.getNickname();
    }

    public String getPassword()
    {
        return this.selfInfo.password;
    }

    public boolean isPasswordSaved()
    {
        return this.selfInfo.remember;
    }

    public boolean isAutoLogin()
    {
        return this.selfInfo.autoLogin;
    }

    public long getCustomFaceTimestamp()
    {
        return this.selfInfo.customFaceTimestamp;
    }

    public long getSidTimeStamp()
    {
        return this.selfInfo.sidTimeStamp;
    }

    public String get3gSid()
    {
        return this.selfInfo.sid3g;
    }

    public boolean isSavingMode()
    {
        return this.selfInfo.savingMode;
    }

    /**
     * Returns {uin, sid3g} of the stored row for QQ.globalData.getUin(). A negative global uin
     * returns {"0", "00"} without touching storage. A missing row falls back to a fresh SelfInfo,
     * which also gives uin 0 and sid3g "00". A global uin of exactly 0 still performs the lookup.
     */
    public String[] getUinAndSid()
    {
        String[] result;
        if (QQ.globalData.getUin() < 0L)
            result = new String[] { "0", "00" };
        else
        {
            SelfInfo info = new SelfInfo(this);
            SelfInfo stored = UserDataManager.loadSelfInfo(this, QQ.globalData.getUin());
            if (stored != null)
                info = stored;
            result = new String[] { "" + info.uin, info.sid3g };
        }
        return result;
    }

    public boolean isMaskFlag()
    {
        return this.selfInfo.maskFlag;
    }

    public String getGroupName(int index)
    {
        return this.settings.getGroupName(index);
    }

    public Vector getMsgs(long uin, int count)
    {
        return this.msgStore.getRecentMessages(uin, count);
    }

    public Vector getMsgsPage(long uin, int page, int size, long time, int direction)
    {
        return this.msgStore.getMessages(uin, page, size, time, direction);
    }

    /**
     * Does nothing when QQ.globalData is null. A positive global uin loads that account's row and
     * KsidRecord; otherwise the default row from loadDefaultSelfInfo is used. The checks at the
     * end keep selfInfo and avatar non-null even when a load returns nothing.
     */
    public void loadSelfInfo()
    {
        if (QQ.globalData != null)
        {
            long uin = QQ.globalData.getUin();
            if (uin > 0L)
            {
                SelfInfo stored = UserDataManager.loadSelfInfo(this, uin);
                if (stored != null)
                    this.selfInfo = stored;
                // Unlike selfInfo, avatar is assigned directly, so a null result is caught only by
                // the check below.
                this.avatar = UserDataManager.loadKsid(this, uin);
            }
            else
            {
                SelfInfo defaults = UserDataManager.loadDefaultSelfInfo(this);
                if (defaults != null)
                    this.selfInfo = defaults;
            }
            if (this.selfInfo == null)
            {
                this.selfInfo = new SelfInfo(this);
                this.selfInfo.reset();
            }
            if (this.avatar == null)
                this.avatar = new KsidRecord(this);
        }
    }

    public void setSettingsByte(byte value)
    {
        this.settings.setSettingsByte(value);
    }

    public void setSettingsString(int index, String name)
    {
        this.settings.setSettingsString(index, name);
    }

    public void setSettingsStringWithInt(int index, String name, int id)
    {
        this.settings.setSettingsStringWithInt(index, name, id);
    }

    public void addMsg(long uin, MsgRecord record)
    {
        this.msgStore.saveRecord(uin, record);
    }

    /**
     * Makes uin the active account and saves its credentials. isNewAccount is asked before setUin
     * changes the global uin, so its answer still describes the state before this call. For a new
     * account the stored lists, settings and group list are deleted and the profile reset before
     * password, remember and autoLogin are written. The account is added to QQ.globalData only
     * when addAccount is true.
     */
    public void saveSelfInfo(long uin, String password, boolean remember, boolean addAccount, boolean autoLogin)
    {
        boolean isNew = QQ.globalData.isNewAccount(uin);
        QQ.globalData.setUin(uin);
        setCurrentUin(uin);
        SelfInfo stored = UserDataManager.loadSelfInfo(this, uin);
        if (stored != null)
            this.selfInfo = stored;
        // The reset happens after the stored row was loaded, so a stale row for a uin that counts
        // as new does not carry its profile fields into the new save.
        if (isNew)
        {
            deleteUserData(uin);
            this.selfInfo.reset();
        }
        this.selfInfo.uin = uin;
        this.selfInfo.password = password;
        this.selfInfo.remember = remember;
        this.selfInfo.autoLogin = autoLogin;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
        if (addAccount)
            QQ.globalData.addAccount(uin);
    }

    /**
     * Does the same as saveSelfInfo and also decodes a status bit word into loginState and the
     * hint flags before the single save. For example, status 0x52 (0x40 | 0x10 | 0x2) gives
     * loginState 40, vibrateHint and mailHint true, and every other hint false.
     */
    public void saveSelfInfoWithStatus(long uin, String password, boolean remember, boolean addAccount, boolean autoLogin, short status)
    {
        boolean isNew = QQ.globalData.isNewAccount(uin);
        QQ.globalData.setUin(uin);
        setCurrentUin(uin);
        SelfInfo stored = UserDataManager.loadSelfInfo(this, uin);
        if (stored != null)
            this.selfInfo = stored;
        if (isNew)
        {
            deleteUserData(uin);
            this.selfInfo.reset();
        }
        this.selfInfo.uin = uin;
        this.selfInfo.password = password;
        this.selfInfo.remember = remember;
        this.selfInfo.autoLogin = autoLogin;
        // Bit 0x2 chooses between the loginState values 40 and 10; no other bit affects
        // loginState.
        if ((status & 0x2) != 0)
            this.selfInfo.loginState = 40;
        else
            this.selfInfo.loginState = 10;
        // each hint is one bit of the status word
        this.selfInfo.vibrateHint = (status & 0x10) != 0;
        this.selfInfo.phonicPicHint = (status & 0x20) != 0;
        this.selfInfo.mailHint = (status & 0x40) != 0;
        this.selfInfo.qzoneHint = (status & 0x80) != 0;
        this.selfInfo.buddyLoginHint = (status & 0x100) != 0;
        // The quiet hints use bits 0x8, 0x800, 0x1000 and 0x2000 of this word, unlike the 1, 2, 4
        // and 8 packing of the quietHint column in SelfInfo.
        this.selfInfo.quietHintOne = (status & 0x8) != 0;
        this.selfInfo.quietHintTwo = (status & 0x800) != 0;
        this.selfInfo.quietHintThree = (status & 0x1000) != 0;
        this.selfInfo.quietHintFour = (status & 0x2000) != 0;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
        if (addAccount)
            QQ.globalData.addAccount(uin);
    }

    public void setMsgs(long uin, Vector messages)
    {
        this.msgStore.saveMessages(uin, messages);
    }

    /**
     * Copies nick, face, age, gender and province from the echo into the profile and saves it;
     * gender is narrowed to a byte.
     */
    public void updateFromEcho(GetInfoEchoMsg echo)
    {
        this.selfInfo.setNickname(echo.nick);
        this.selfInfo.face = echo.face;
        this.selfInfo.age = echo.age;
        this.selfInfo.gender = ((byte)echo.gender);
        this.selfInfo.province = echo.province;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    /**
     * First-in first-out queue of 20: with 20 records held, adding one removes index 0, the
     * oldest, so the size stays 20.
     */
    public void addRecentMsg(MsgRecord record)
    {
        if (this.recentMsgs.size() >= 20)
            this.recentMsgs.removeElementAt(0);
        this.recentMsgs.addElement(record);
    }

    /**
     * Stores the new sid3g with the current wall-clock time in milliseconds and saves both in one
     * write.
     */
    public void setSidAndTime(String sid)
    {
        this.selfInfo.sid3g = sid;
        this.selfInfo.sidTimeStamp = System.currentTimeMillis();
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    public void setOffInfo(String offInfo, long offSeq)
    {
        this.selfInfo.offInfo = offInfo;
        this.selfInfo.offSeq = offSeq;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    /**
     * The online status is not part of the qq_selfInfo row; it is logged and written to the
     * "selfOnlineStatus" SharedPreferences under "onlineStatus", widened to int. commit writes it
     * synchronously.
     */
    public void setOnlineStatus(short status)
    {
        this.selfInfo.onlineStatus = status;
        QLog.v("restore", "selfStatus: " + status);
        SharedPreferences.Editor editor = UICore.getInstance().getContext().getSharedPreferences("selfOnlineStatus", 3).edit();
        editor.putInt("onlineStatus", status);
        editor.commit();
    }

    /**
     * Always clears the buddy list, settings, group list and recent message queue; clearAll also
     * clears the recent, black and sms mobile lists. No UserDataManager call is made here.
     */
    public void clearCaches(boolean clearAll)
    {
        this.buddyList.clear();
        this.settings.clear();
        this.groupInfo.clear();
        this.recentMsgs.removeAllElements();
        if (clearAll)
        {
            this.recentList.clear();
            this.blackList.clear();
            this.smsMobileList.clear();
        }
    }

    /**
     * Sets five hints and quietHintOne and saves once; the other three quiet hints keep their
     * values.
     */
    public void setHints(boolean vibrate, boolean phonicPic, boolean mail, boolean qzone, boolean buddyLogin, boolean quiet)
    {
        this.selfInfo.vibrateHint = vibrate;
        this.selfInfo.phonicPicHint = phonicPic;
        this.selfInfo.mailHint = mail;
        this.selfInfo.qzoneHint = qzone;
        this.selfInfo.buddyLoginHint = buddyLogin;
        this.selfInfo.quietHintOne = quiet;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    public void setCustomFace(byte[] face, long timestamp)
    {
        this.selfInfo.customFace = face;
        this.selfInfo.customFaceTimestamp = timestamp;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    public void setGroupNumbers(int[] indexes, int[] ranks)
    {
        this.settings.setGroupNumbers(indexes, ranks);
    }

    /**
     * Stores a uin list with one flag byte per uin. Nothing is written when either array is null
     * or their lengths differ. Zero uins are skipped and the rest compacted, so uins {5, 0, 7}
     * with flags {1, 2, 3} store count 2 and the pairs (1, 5) and (3, 7).
     */
    public void saveUinsWithFlags(long[] uins, byte[] flags)
    {
        int written = 0;
        if ((uins != null) && (flags != null) && (uins.length == flags.length))
        {
            long[] keptUins = new long[uins.length];
            byte[] keptFlags = new byte[flags.length];
            int count = 0;
            for (int index = 0; index < uins.length; index++)
                if (uins[index] != 0L)
                {
                    keptUins[count] = uins[index];
                    keptFlags[count] = flags[index];
                    count++;
                }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] data = null;
            try
            {
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeInt(count);
                // The flag byte is sign-extended before the shift, so flag -1 fills the high 32
                // bits with ones, and the mask keeps only the low 32 bits of each uin.
                while (written < count)
                {
                    // flag byte in the high 32 bits, uin in the low 32 bits
                    out.writeLong((long)keptFlags[written] << 32 | keptUins[written] & 0xFFFFFFFFL);
                    written++;
                }
                bytes.flush();
                data = bytes.toByteArray();
            }
            catch (IOException e)
            {
            }
            finally
            {
                if (bytes != null)
                    try
                    {
                        bytes.close();
                    }
                    catch (IOException e)
                    {
                    }
            }
            // data stays null only when writing threw, and then the previously stored list is left
            // as it was.
            if (data != null)
                CollectiveDataManager.putBytes(RmsSeed.UIN_LIST + (int)getCurrentUin(), data);
        }
    }

    public boolean hasMsgs(long uin)
    {
        return this.msgStore.hasMessagesWith(uin);
    }

    /**
     * Removes a stored account and its lists, settings and group list. Returns true when no row
     * exists for uin, doing nothing. With checkPassword a mismatch returns false and removes
     * nothing, while a match also deletes the message history; without checkPassword the history
     * is kept. In both removing cases the row is dropped and the account list saved.
     */
    public boolean removeAccount(long uin, boolean checkPassword, String password)
    {
        boolean removed = true;
        new SelfInfo(this);
        SelfInfo info = UserDataManager.loadSelfInfo(this, uin);
        if (info != null)
        {
            if (checkPassword)
            {
                String storedPassword = info.password;
                if (!storedPassword.equals(password))
                {
                    removed = false;
                }
                else
                {
                    deleteUserData(uin);
                    this.msgStore.deleteMessages(uin, 0L);
                    // reset clears only this loaded copy; the stored row is removed by
                    // removeSelfInfo on the next line.
                    info.reset();
                    UserDataManager.removeSelfInfo(this, uin);
                    QQ.globalData.removeAccount(uin);
                    QQ.globalData.saveAccounts(QQ.globalData.accounts);
                }
            }
            else
            {
                deleteUserData(uin);
                info.reset();
                UserDataManager.removeSelfInfo(this, uin);
                QQ.globalData.removeAccount(uin);
                    QQ.globalData.saveAccounts(QQ.globalData.accounts);
            }
        }
        return removed;
    }

    public boolean isGroupDirty(QGroupInfoRecord group)
    {
        return group.dirty;
    }

    /**
     * Fills caller-supplied parallel arrays for a list of remembered accounts; a null or empty
     * array makes it return false and change nothing. Slot 0 holds the current account when its
     * row exists, and later slots hold other accounts from QQ.globalData.accounts. Accounts that
     * do not remember a password get "" in passwords.
     */
    public boolean fillRecentUins(long[] uins, String[] passwords, int[] flags, byte[] genders, byte[][] customFaces, short[] faces)
    {
        boolean filled;
        if ((uins == null) || (passwords == null) || (flags == null) || (genders == null) || (customFaces == null) || (faces == null))
        {
            filled = false;
        }
        else if ((uins.length <= 0) || (passwords.length <= 0) || (flags.length <= 0) || (genders.length <= 0) || (customFaces.length <= 0) || (faces.length <= 0))
        {
            filled = false;
        }
        else
        {
            long uin = QQ.globalData.getUin();
            SelfInfo current = new SelfInfo(this);
            byte index;
            // With no positive global uin, or no stored row for it, slot 0 is left for the other
            // accounts.
            if (uin > 0L)
            {
                current.reset();
                SelfInfo stored = UserDataManager.loadSelfInfo(this, uin);
                if (stored != null)
                {
                    passwords[0] = stored.password;
                    uins[0] = stored.uin;
                    flags[0] = QQ.buildFlags(stored.loginState, stored.remember, stored.autoLogin, stored.maskFlag, stored.vibrateHint, stored.phonicPicHint, stored.mailHint, stored.qzoneHint, stored.buddyLoginHint, stored.quietHintOne, stored.quietHintTwo, stored.quietHintThree, stored.quietHintFour);
                    // selfFlags is updated only from the current account, never from the other
                    // accounts.
                    this.selfFlags = flags[0];
                    genders[0] = stored.gender;
                    customFaces[0] = stored.customFace;
                    faces[0] = stored.face;
                    index = 1;
                }
                else
                {
                    index = 0;
                }
            }
            else
            {
                index = 0;
            }
            // up to three other stored accounts follow the current one
            for (int i = 0; (i < 3) && (index < uins.length) && (i < QQ.globalData.accounts.size()); i++)
            {
                if (((AccountRecord)QQ.globalData.accounts.get(i)).uin != QQ.globalData.getUin())
                {
                    SelfInfo account = UserDataManager.loadSelfInfo(this, ((AccountRecord)QQ.globalData.accounts.get(i)).uin);
                    if (account != null)
                    {
                        if (account.remember)
                        {
                            passwords[index] = account.password;
                            uins[index] = account.uin;
                            flags[index] = QQ.buildFlags(account.loginState, account.remember, account.autoLogin, account.maskFlag, account.vibrateHint, account.phonicPicHint, account.mailHint, account.qzoneHint, account.buddyLoginHint, account.quietHintOne, account.quietHintTwo, account.quietHintThree, account.quietHintFour);
                            genders[index] = account.gender;
                            customFaces[index] = account.customFace;
                            faces[index] = account.face;
                        }
                        else
                        {
                            passwords[index] = "";
                            uins[index] = account.uin;
                            flags[index] = QQ.buildFlags(account.loginState, account.remember, account.autoLogin, account.maskFlag, account.vibrateHint, account.phonicPicHint, account.mailHint, account.qzoneHint, account.buddyLoginHint, account.quietHintOne, account.quietHintTwo, account.quietHintThree, account.quietHintFour);
                            genders[index] = account.gender;
                            customFaces[index] = account.customFace;
                            faces[index] = account.face;
                        }
                    }
                    // index advances even when the account has no stored row, leaving that slot
                    // with whatever the caller's arrays held.
                    index++;
                }
            }
            filled = true;
        }
        return filled;
    }

    public int getFace()
    {
        return this.selfInfo.face;
    }

    /**
     * Builds this user's own entry as a RedundantBuddyInfo from getBuddyRecord, then adds age,
     * gender and province from the profile.
     */
    public RedundantBuddyInfo getRedundantBuddyInfo()
    {
        RedundantBuddyInfo info = new RedundantBuddyInfo(getBuddyRecord(), null);
        info.age = this.selfInfo.age;
        info.gender = ((short)this.selfInfo.gender);
        info.province = this.selfInfo.province;
        return info;
    }

    public BuddyRecord getBuddyRecord()
    {
        // Presents the signed-in user as a BuddyRecord with uin, loginState, nickname, face and
        // offInfo; the third constructor argument is passed as (short)8.
        BuddyRecord record = new BuddyRecord(this.selfInfo.uin, this.selfInfo.loginState, (short)8);
        record.setNickname(this.selfInfo.getNickname());
        record.setFace(this.selfInfo.face);
        record.setOffInfo(this.selfInfo.offInfo);
        return record;
    }

    public String getOffInfo()
    {
        return this.selfInfo.offInfo;
    }

    public long getOffSeq()
    {
        return this.selfInfo.offSeq;
    }

    /**
     * Reads the value saveSeq stored under RmsSeed.UIN_SEQ joined with the int-narrowed current
     * uin.
     */
    public long getSeqFromStore()
    {
        return CollectiveDataManager.getLong(RmsSeed.UIN_SEQ + (int)getCurrentUin());
    }

    /**
     * Builds five (id, value) pairs with ids 1 to 5 at the even indexes. Id 1's value is always 0;
     * id 2 follows QQ.globalData.getSetting(5); ids 3, 4 and 5 follow mailHint, qzoneHint and
     * buddyLoginHint. For example, setting 5 nonzero, mail on, qzone off and buddy login on gives
     * {1,0,2,1,3,1,4,0,5,1}.
     */
    public byte[] buildSettingsBytes()
    {
        byte[] bytes = new byte[10];
        // pairs of (setting id, value)
        for (byte b = 0; b < 5; b++)
            bytes[(b * 2)] = (byte)(b + 1);
        bytes[1] = 0;
        if (QQ.globalData.getSetting(5) == 0)
            bytes[3] = 0;
        else
            bytes[3] = 1;
        if (this.selfInfo.mailHint)
            bytes[5] = 1;
        else
            bytes[5] = 0;
        if (this.selfInfo.qzoneHint)
            bytes[7] = 1;
        else
            bytes[7] = 0;
        if (this.selfInfo.buddyLoginHint)
            bytes[9] = 1;
        else
            bytes[9] = 0;
        return bytes;
    }

    /**
     * Returns the raw groupSeq field, which setGroupSeq writes; getGroupSeq below asks
     * settings.getSeq() instead.
     */
    public long getGroupSeqValue()
    {
        return this.settings.groupSeq;
    }

    public long getGroupSeq()
    {
        return this.settings.getSeq();
    }

    public boolean isQuietHint()
    {
        return this.selfInfo.quietHintOne;
    }

    public boolean isQuietFlagTwo()
    {
        return this.selfInfo.quietHintTwo;
    }

    public boolean isQuietFlagThree()
    {
        return this.selfInfo.quietHintThree;
    }

    public boolean isQuietFlagFour()
    {
        return this.selfInfo.quietHintFour;
    }

    public byte[] getAvatarBytes()
    {
        return this.avatar.ksid;
    }

    public int getMsgCount(long uin)
    {
        return this.msgStore.countMessagesWith(uin);
    }

    /**
     * Calls reset on every BuddyRecord in the buddy list; the list itself keeps its entries.
     */
    public void resetBuddyRecords()
    {
        for (int i = 0; i < this.buddyList.getItems().size(); i++)
            ((BuddyRecord)this.buddyList.getItems().elementAt(i)).reset();
    }

    public void setFace(int face)
    {
        this.selfInfo.face = ((short)face);
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    /**
     * Marks one group record dirty and writes the whole group list for the account, not only this
     * record.
     */
    public void setGroupDirty(QGroupInfoRecord group)
    {
        group.dirty = true;
        UserDataManager.saveGroupList(getUin(), this.groupInfo);
    }

    public void setLoginState(short state)
    {
        this.selfInfo.loginState = state;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    public void setQuietHint(boolean enabled)
    {
        this.selfInfo.quietHintOne = enabled;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    /**
     * Replaces the avatar's uin and ksid bytes, then calls updateKsid on the record; the profile
     * row is not saved here.
     */
    public void setAvatar(byte[] ksid, long uin)
    {
        this.avatar.uin = uin;
        this.avatar.ksid = ksid;
        this.avatar.updateKsid();
    }

    /**
     * Only the in-memory settings field changes; it is written when settings are next saved, for
     * example by saveLists or markSettingsDirty.
     */
    public void setGroupSeq(long seq)
    {
        this.settings.groupSeq = seq;
    }

    public void setQuietFlagTwo(boolean enabled)
    {
        this.selfInfo.quietHintTwo = enabled;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    public boolean hasAnyMsgs()
    {
        return this.msgStore.hasMessages();
    }

    public BuddyRecord getBuddy(long uin)
    {
        return (BuddyRecord)this.buddyList.find(uin);
    }

    public Vector getRecentMsgs()
    {
        return this.recentMsgs;
    }

    public void setQuietFlagThree(boolean enabled)
    {
        this.selfInfo.quietHintThree = enabled;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    public CommonBuddyRecord getRecentBuddy(long uin)
    {
        return this.recentList.find(uin);
    }

    public void clearRecentMsgs()
    {
        this.recentMsgs.removeAllElements();
    }

    public void setQuietFlagFour(boolean enabled)
    {
        this.selfInfo.quietHintFour = enabled;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    public void deleteUserData(long uin)
    {
        UserDataManager.deleteRecordList(this, uin, "buddy");
        UserDataManager.deleteRecordList(this, uin, "black");
        UserDataManager.deleteRecordList(this, uin, "recent");
        UserDataManager.deleteSettings(this, uin);
        UserDataManager.deleteGroupList(this, uin);
    }

    public void setVibrateHint(boolean enabled)
    {
        this.selfInfo.vibrateHint = enabled;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    public int[] getGroupIds()
    {
        return this.settings.groupIds;
    }

    /**
     * Sets currentUin and selfInfo.uin together without saving and without touching QQ.globalData,
     * then returns the same uin.
     */
    public long updateUin(long uin)
    {
        this.currentUin = uin;
        this.selfInfo.uin = uin;
        return uin;
    }

    /**
     * Saves only when the value actually changes, so repeated calls with the same value cause no
     * write.
     */
    public void setMaskFlag(boolean enabled)
    {
        if (this.selfInfo.maskFlag != enabled)
        {
            this.selfInfo.maskFlag = enabled;
            UserDataManager.saveSelfInfo(this, this.selfInfo);
        }
    }

    public int[] getGroupSizes()
    {
        return this.settings.groupSizes;
    }

    /**
     * displayUin has no column in qq_selfInfo, so this value lives only in memory and is not
     * stored by any save.
     */
    public void setDisplayUin(long displayUin)
    {
        this.selfInfo.displayUin = displayUin;
    }

    /**
     * Keeps bit 0x4 of selfFlags in step with remember before saving the profile.
     */
    public void setPasswordSaved(boolean saved)
    {
        this.selfInfo.remember = saved;
        if (saved)
            this.selfFlags = (0x4 | this.selfFlags);
        else
            this.selfFlags &= ~0x4;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    public String[] getGroupNames()
    {
        return this.settings.groupNames;
    }

    /**
     * Held in memory until the next profile save writes it to the MQQLevel column.
     */
    public void setMqqLevel(long level)
    {
        this.selfInfo.mqqLevel = level;
    }

    /**
     * Keeps bit 0x400 of selfFlags in step with autoLogin before saving the profile.
     */
    public void setAutoLogin(boolean enabled)
    {
        this.selfInfo.autoLogin = enabled;
        if (enabled)
            this.selfFlags = (0x400 | this.selfFlags);
        else
            this.selfFlags &= ~0x400;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    public int[] getGroupCounts()
    {
        return this.settings.groupCounts;
    }

    public Vector getRecentList()
    {
        return this.recentList.getItems();
    }

    public void saveSeq(long seq)
    {
        CollectiveDataManager.putLong(RmsSeed.UIN_SEQ + (int)getCurrentUin(), seq);
    }

    public Vector getBuddyList()
    {
        return this.buddyList.getItems();
    }

    public void clearMsgs(long uin)
    {
        this.msgStore.clearMessagesWith(uin);
    }

    public Hashtable getBuddyMap()
    {
        return this.buddyList.map;
    }

    public Vector getGroupInfoList()
    {
        return this.groupInfo.items;
    }

    /**
     * Removes from the black list every record that the buddy list also contains, by
     * Vector.contains, which uses equals, and drops its uin from the black list's map. It walks
     * from the end so each removal shifts only entries already visited. Returns the black list's
     * own item vector.
     */
    public Vector pruneBlackList()
    {
        for (int i = -1 + this.blackList.getItems().size(); i > -1; i--)
        {
            CommonBuddyRecord record = (CommonBuddyRecord)this.blackList.getItems().elementAt(i);
            if (this.buddyList.getItems().contains(record))
            {
                this.blackList.getItems().removeElementAt(i);
                this.blackList.map.remove(Long.valueOf(record.getUin()));
            }
        }
        return this.blackList.getItems();
    }

    public Vector getSmsMobileList()
    {
        return this.smsMobileList.getItems();
    }

    /**
     * Valid means that no reload was requested, the buddy list was marked loaded, and either
     * saving mode is on or fewer than 604800000 ms have passed since loadTime. Loaded at T, the
     * data stays valid until T + 604800000 ms. Otherwise the reload request is consumed and the
     * group and settings flags cleared, so the caller refreshes them.
     */
    public boolean isDataValid()
    {
        boolean valid = false;
        // a loaded buddy list stays valid for 7 days unless saving mode is on
        if ((!needReload) && (this.buddyList.loaded) && ((isSavingMode()) || (new Date().getTime() < this.buddyList.loadTime + 604800000L)))
        {
            valid = true;
        }
        else
        {
            if (needReload)
                needReload = false;
            clearGroupFlags();
            clearSettingsFlags();
        }
        return valid;
    }

    /**
     * Starts the validity window checked by isDataValid, marks the group list finished and saves
     * it, then starts a RefreshThread for this instance.
     */
    public void markBuddyLoaded()
    {
        this.buddyList.loaded = true;
        this.buddyList.loadTime = new Date().getTime();
        markGroupInfoFinished();
        new RefreshThread(this).start();
    }

    /**
     * Returns the finished mark set by markGroupInfoFinished and cleared by clearGroupFlags, not a
     * per-record dirty flag.
     */
    public boolean isGroupInfoDirty()
    {
        return this.groupInfo.finished;
    }

    public boolean isSettingsDirty()
    {
        return this.settings.dirty;
    }

    /**
     * Sets the flag and writes the settings at once, unlike markBuddyDirty, which only sets its
     * flag.
     */
    public void markSettingsDirty()
    {
        this.settings.dirty = true;
        UserDataManager.saveSettings(this, this.settings);
    }

    public boolean isBuddyDirty()
    {
        return this.buddyList.dirty;
    }

    /**
     * These buddy list markers change flags in memory only; the list reaches storage through
     * saveLists.
     */
    public void markBuddyDirty()
    {
        this.buddyList.dirty = true;
    }

    public void markBuddyFlag()
    {
        this.buddyList.pending = true;
    }

    public void markBuddyUpdated()
    {
        this.buddyList.cleared = true;
    }

    /**
     * Records the current time as lastAccess and sets written on the buddy list.
     */
    public void markBuddyRefreshed()
    {
        this.buddyList.lastAccess = new Date().getTime();
        this.buddyList.written = true;
    }

    public void setBuddyLoginHint(boolean enabled)
    {
        this.selfInfo.buddyLoginHint = enabled;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    /**
     * Stores the contact lists, the buddy groups and the QQ group list of the current account.
     */
    public void saveLists()
    {
        // The uin comes from selfInfo, not currentUin; a zero or negative uin, as after reset,
        // skips the save entirely.
        long uin = getUin();
        if (uin <= 0L)
            return;
        synchronized (this.lock)
        {
            // The owner uin is stamped on the buddy list before it is written so the stored list
            // is tied to this account.
            this.buddyList.ownerUin = uin;
            UserDataManager.saveRecordList(this, uin, this.buddyList);
            UserDataManager.saveRecordList(this, uin, this.blackList);
            UserDataManager.saveRecordList(this, uin, this.recentList);
            UserDataManager.saveSettings(this, this.settings);
            UserDataManager.saveGroupList(uin, this.groupInfo);
        }
    }

    /**
     * 用户信息对象
     * 保存用户的基础数据
     */

    public static class SelfInfo implements TableData{
        /**
         * Passed on to every instance that createFromCursor builds.
         */
        final UserData owner;
        public long uin;//用户的qq号码
        public long displayUin;//显示的qq号码，默认为uin相同
        /**
         * Held in plain form in memory; only the psw column holds it encrypted.
         */
        String password;
        boolean remember;
        boolean autoLogin;
        /**
         * Not a column of qq_selfInfo; setOnlineStatus keeps it in SharedPreferences instead.
         */
        short onlineStatus;
        short loginState;
        boolean maskFlag;
        private String nickname;
        short face;
        short age;
        byte gender;
        String province;
        String offInfo;
        long offSeq;
        byte[] customFace;
        long customFaceTimestamp;
        String sid3g;
        long sidTimeStamp;
        boolean vibrateHint;
        boolean phonicPicHint;
        boolean mailHint;
        boolean qzoneHint;
        boolean buddyLoginHint;
        boolean quietHintOne;
        boolean quietHintTwo;
        boolean quietHintThree;
        boolean quietHintFour;
        boolean savingMode;
        /**
         * The dormancy and pre fields are carried from a row to the object and back to the row by
         * insert and saveToDb; reset leaves the pre fields unchanged.
         */
        private boolean dormancyMode;
        private boolean preQuietHint;
        private boolean preVibrateHint;
        private boolean prePhonicPicHint;
        private boolean preMailHint;
        private boolean preQzoneHint;
        private boolean preBuddyLoginHint;
        private boolean preBrowserShowPicHint;
        /**
         * Read from preGroupNo, while both writers store preGroupMasks.length in that column
         * instead of this count.
         */
        private int preGroupNoCount;
        /**
         * Written as a comma-separated list in preGroupMasks; null leaves that column and
         * preGroupNo unwritten.
         */
        private long[] preGroupMasks;
        long mqqLevel;

        /**
         * Defaults for an account with no stored row: maskFlag true, face -1 and sid3g "00". reset
         * later sets sid3g to "", so the two starting states differ in that field.
         */
        public SelfInfo(UserData owner)
        {
            this.owner = owner;
            this.uin = 0L;
            this.displayUin = 0L;
            this.password = "";
            this.remember = false;
            this.autoLogin = false;
            this.onlineStatus = 0;
            this.loginState = 0;
            this.maskFlag = true;
            this.nickname = "";
            this.face = -1;
            this.age = 0;
            this.gender = 0;
            this.province = "";
            this.offInfo = "";
            this.offSeq = 0L;
            this.customFace = null;
            this.customFaceTimestamp = 0L;
            this.sid3g = "00";
            this.sidTimeStamp = 0L;
            this.vibrateHint = false;
            this.phonicPicHint = false;
            this.mailHint = false;
            this.qzoneHint = false;
            this.buddyLoginHint = false;
            this.quietHintOne = false;
            this.quietHintTwo = false;
            this.quietHintThree = false;
            this.quietHintFour = false;
            this.savingMode = false;
            this.dormancyMode = false;
            this.preQuietHint = false;
            this.preVibrateHint = false;
            this.prePhonicPicHint = false;
            this.preMailHint = false;
            this.preQzoneHint = false;
            this.preBuddyLoginHint = false;
            this.preBrowserShowPicHint = false;
            this.preGroupNoCount = 0;
            this.preGroupMasks = null;
            this.mqqLevel = 0L;
        }

        /**
         * Builds a new SelfInfo from the cursor's current row, sharing this owner. Each flag
         * column counts as true only when it holds exactly 1; the writers put Boolean values,
         * which SQLite stores as 1 or 0. The cursor must expose every column named here, or
         * getColumnIndex returns -1.
         */
        public @Override TableData createFromCursor(Cursor paramCursor){
            SelfInfo info = new SelfInfo(owner);
            info.uin = paramCursor.getLong(paramCursor.getColumnIndex("uin"));
            // A NULL psw, as written when encryption gave no bytes, decrypts to "".
            info.password = UserData.decryptString(paramCursor.getBlob(paramCursor.getColumnIndex("psw")));
            boolean isRemembered = false;
            if ((1 == paramCursor.getInt(paramCursor.getColumnIndex("flag")))) { isRemembered = true; }
            info.remember = isRemembered;
            boolean isAutoLogin = false;
            if ((1 == paramCursor.getInt(paramCursor.getColumnIndex("autologin")))) { isAutoLogin = true; }
            info.autoLogin = isAutoLogin;
            info.loginState = ((short)paramCursor.getInt(paramCursor.getColumnIndex("login_state")));
            boolean isMasked = false;
            if ((1 == paramCursor.getInt(paramCursor.getColumnIndex("mask_flag")))) { isMasked = true; }
            info.maskFlag = isMasked;
            info.nickname = paramCursor.getString(paramCursor.getColumnIndex("nickname"));
            info.face = ((short)paramCursor.getInt(paramCursor.getColumnIndex("face")));
            info.age = ((short)paramCursor.getInt(paramCursor.getColumnIndex("age")));
            info.gender = ((byte)paramCursor.getInt(paramCursor.getColumnIndex("gender")));
            info.province = paramCursor.getString(paramCursor.getColumnIndex("province"));
            info.offInfo = paramCursor.getString(paramCursor.getColumnIndex("offInfo"));
            info.offSeq = paramCursor.getLong(paramCursor.getColumnIndex("offSeq"));
            info.customFace = paramCursor.getBlob(paramCursor.getColumnIndex("customFace"));
            info.customFaceTimestamp = paramCursor.getLong(paramCursor.getColumnIndex("customFace_timestamp"));
            info.sid3g = paramCursor.getString(paramCursor.getColumnIndex("str3gSid"));
            info.sidTimeStamp = paramCursor.getLong(paramCursor.getColumnIndex("sidTimeStamp"));
            boolean isVibrateHint = false;
            if ((1 == paramCursor.getInt(paramCursor.getColumnIndex("vibrateHint")))) { isVibrateHint = true; }
            info.vibrateHint = isVibrateHint;
            boolean isPhonicPicHint = false;
            if ((1 == paramCursor.getInt(paramCursor.getColumnIndex("phonicPicHint")))) { isPhonicPicHint = true; }
            info.phonicPicHint = isPhonicPicHint;
            boolean isMailHint = false;
            if ((1 == paramCursor.getInt(paramCursor.getColumnIndex("mailHint")))) { isMailHint = true; }
            info.mailHint = isMailHint;
            boolean isQzoneHint = false;
            if ((1 == paramCursor.getInt(paramCursor.getColumnIndex("qzoneHint")))) { isQzoneHint = true; }
            info.qzoneHint = isQzoneHint;
            boolean isBuddyLoginHint = false;
            if ((1 == paramCursor.getInt(paramCursor.getColumnIndex("buddyLoginHint")))) { isBuddyLoginHint = true; }
            info.buddyLoginHint = isBuddyLoginHint;
            info.mqqLevel = paramCursor.getLong(paramCursor.getColumnIndex("MQQLevel"));
            boolean isSavingMode = false;
            if ((1 == paramCursor.getInt(paramCursor.getColumnIndex("savingMode")))) { isSavingMode = true; }
            info.savingMode = isSavingMode;
            boolean isDormancyMode = false;
            if ((1 == paramCursor.getInt(paramCursor
                            .getColumnIndex("dormancyMode")))) { isDormancyMode = true; }
            info.dormancyMode = isDormancyMode;
            // quietHint packs four flags into bits 1, 2, 4 and 8; a stored 5 sets quietHintOne and
            // quietHintThree.
            int quietBits = paramCursor.getInt(paramCursor.getColumnIndex("quietHint"));
            boolean isQuietOne = false;
            if ((quietBits & 0x1) != 0) { isQuietOne = true; }
            info.quietHintOne = isQuietOne;
            boolean isQuietTwo = false;
            if ((quietBits & 0x2) != 0) isQuietTwo = true;
            info.quietHintTwo = isQuietTwo;
            boolean isQuietThree = false;
            if ((quietBits & 0x4) != 0) isQuietThree = true;
            info.quietHintThree = isQuietThree;
            boolean isQuietFour = false;
            if ((quietBits & 0x8) != 0) isQuietFour = true;
            info.quietHintFour = isQuietFour;
            boolean isPreQuietHint = false;
            if ((1 == paramCursor
                    .getInt(paramCursor.getColumnIndex("prequietHint")))) { isPreQuietHint = true; }
            info.preQuietHint = isPreQuietHint;
            boolean isPreVibrateHint = false;
            if ((1 == paramCursor
                    .getInt(paramCursor.getColumnIndex("preVibrateHint")))) { isPreVibrateHint = true; }
            info.preVibrateHint = isPreVibrateHint;
            boolean isPrePhonicPicHint = false;
            if ((1 == paramCursor
                    .getInt(paramCursor.getColumnIndex("prePhonicPicHint")))) { isPrePhonicPicHint = true; }
            info.prePhonicPicHint = isPrePhonicPicHint;
            boolean isPreMailHint = false;
            if ((1 == paramCursor.getInt(paramCursor
                            .getColumnIndex("preMailHint")))) isPreMailHint = true;
            info.preMailHint = isPreMailHint;
            boolean isPreQzoneHint = false;
            if ((1 == paramCursor
                    .getInt(paramCursor.getColumnIndex("preQzoneHint")))) { isPreQzoneHint = true; }
            info.preQzoneHint = isPreQzoneHint;
            boolean isPreBuddyLoginHint = false;
            if ((1 == paramCursor
                    .getInt(paramCursor.getColumnIndex("preBuddyLoginHint")))) { isPreBuddyLoginHint = true; }
            info.preBuddyLoginHint = isPreBuddyLoginHint;
            boolean isPreBrowserShowPicHint = false;
            if ((1 == paramCursor
                    .getInt(paramCursor.getColumnIndex("preBrowserShowPicHint")))) { isPreBrowserShowPicHint = true; }
            info.preBrowserShowPicHint = isPreBrowserShowPicHint;
            info.preGroupNoCount = paramCursor.getInt(paramCursor.getColumnIndex("preGroupNo"));
            // The writers leave a trailing comma, which String.split drops, so "3,5," reads back
            // as {3, 5}. A non-numeric entry makes Long.valueOf throw NumberFormatException out of
            // this method.
            String masks = paramCursor.getString(paramCursor.getColumnIndex("preGroupMasks"));
            if ((masks == null) || (masks.length() == 0)) {
                info.preGroupMasks = null;
            } else {
                // stored as a comma-separated list of masks
                String[] maskStrings = masks.split(",");
                info.preGroupMasks = new long[maskStrings.length];
                int i = 0;
                while (i < maskStrings.length) {
                    info.preGroupMasks[i] = Long.valueOf(maskStrings[i]).longValue();

                    i=i+1;
                }
            }
            return info;
        }

        /**
         * Clears identity, credentials, profile and session fields. The hint flags, displayUin,
         * onlineStatus and the pre fields keep their values, and sid3g becomes "" rather than the
         * constructor's "00".
         */
        public void reset()
        {
            this.uin = 0L;
            this.password = "";
            this.remember = false;
            this.autoLogin = false;
            this.loginState = 0;
            this.maskFlag = true;
            setNickname("");
            this.face = -1;
            this.age = 0;
            this.gender = 0;
            this.province = "";
            this.offInfo = "";
            this.offSeq = 0L;
            this.customFace = null;
            this.customFaceTimestamp = 0L;
            this.sid3g = "";
            this.sidTimeStamp = 0L;
            this.mqqLevel = 0L;
            this.savingMode = false;
            this.dormancyMode = false;
        }

        /**
         * IF NOT EXISTS lets insert call this before every write. uin is the primary key, so one
         * row per account; inserting an existing uin makes db.insert return -1.
         */
        public @Override void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS qq_selfInfo (uin INTEGER PRIMARY KEY,pswLength INTEGER,psw BLOB,flag INTEGER,autologin INTEGER,login_state INTEGER,mask_flag INTEGER,nickname TEXT,face INTEGER,age INTEGER,gender INTEGER,province String,offInfo String,offSeq INTEGER,customFace BLOB,customFace_timestamp INTEGER,str3gSid TEXT,sidTimeStamp INTEGER,vibrateHint INTEGER,phonicPicHint INTEGER,mailHint INTEGER,qzoneHint INTEGER,buddyLoginHint INTEGER,MQQLevel INTEGER,quietHint INTEGER,savingMode INTEGER,dormancyMode INTEGER,prequietHint INTEGER,preVibrateHint INTEGER,prePhonicPicHint INTEGER,preMailHint INTEGER,preQzoneHint INTEGER,preBuddyLoginHint INTEGER,preBrowserShowPicHint INTEGER,preGroupNo INTEGER,preGroupMasks TEXT);");
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        /**
         * Creates the table when needed and inserts a full row. uin is a primary key, so saveToDb
         * calls this only after its update matched no row.
         */
        public @Override long insert(SQLiteDatabase db) {
            createTable(db);
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("uin", Long.valueOf(this.uin));
            byte[] arrayOfByte = UserData.encryptString(this.password);
            // When encryption returns no bytes, pswLength is 0 and psw is left out of the values,
            // so the column stays NULL.
            if ((arrayOfByte != null) && (arrayOfByte.length > 0)) {
                localContentValues.put("pswLength", Integer.valueOf(arrayOfByte.length));
                localContentValues.put("psw", arrayOfByte);
            }else {

                localContentValues.put("pswLength", Integer.valueOf(0));
            }
            localContentValues.put("flag", Boolean.valueOf(this.remember));
            localContentValues.put("autologin", Boolean.valueOf(this.autoLogin));
            localContentValues.put("login_state", Short.valueOf(this.loginState));
            localContentValues.put("mask_flag", Boolean.valueOf(this.maskFlag));
            localContentValues.put("nickname", this.nickname);
            localContentValues.put("face", Short.valueOf(this.face));
            localContentValues.put("age", Short.valueOf(this.age));
            localContentValues.put("gender", Byte.valueOf(this.gender));
            localContentValues.put("province", this.province);
            localContentValues.put("offInfo", this.offInfo);
            localContentValues.put("offSeq", Long.valueOf(this.offSeq));
            localContentValues.put("customFace", this.customFace);
            localContentValues.put("customFace_timestamp", Long.valueOf(this.customFaceTimestamp));
            localContentValues.put("str3gSid", this.sid3g);
            localContentValues.put("sidTimeStamp", Long.valueOf(this.sidTimeStamp));
            localContentValues.put("vibrateHint", Boolean.valueOf(this.vibrateHint));
            localContentValues.put("phonicPicHint", Boolean.valueOf(this.phonicPicHint));
            localContentValues.put("mailHint", Boolean.valueOf(this.mailHint));
            localContentValues.put("qzoneHint", Boolean.valueOf(this.qzoneHint));
            localContentValues.put("buddyLoginHint", Boolean.valueOf(this.buddyLoginHint));
            localContentValues.put("MQQLevel", Long.valueOf(this.mqqLevel));
            localContentValues.put("savingMode", Boolean.valueOf(this.savingMode));
            localContentValues.put("dormancyMode", Boolean.valueOf(this.dormancyMode));
            localContentValues.put("prequietHint", Boolean.valueOf(this.preQuietHint));
            localContentValues.put("preVibrateHint", Boolean.valueOf(this.preVibrateHint));
            localContentValues.put("prePhonicPicHint", Boolean.valueOf(this.prePhonicPicHint));
            localContentValues.put("preMailHint", Boolean.valueOf(this.preMailHint));
            localContentValues.put("preQzoneHint", Boolean.valueOf(this.preQzoneHint));
            localContentValues.put("preBuddyLoginHint", Boolean.valueOf(this.preBuddyLoginHint));
            localContentValues.put("preBrowserShowPicHint", Boolean.valueOf(this.preBrowserShowPicHint));

            // Packs the four quiet hints into bits 1, 2, 4 and 8, the layout createFromCursor
            // decodes; quietHintOne and quietHintFour alone give 9.
            int quietTwo;
            int quietOne;
            if (this.quietHintOne) {
                quietOne = 1;
            }else{
                quietOne = 0;
            }
            if (this.quietHintTwo) {
                quietTwo = 2;
            } else {
                quietTwo = 0;
            }
            int quietThree = 0;
            if (this.quietHintThree) quietThree = 4;
            int quietFour = 0;
            if (this.quietHintFour) quietFour = 8;
            localContentValues.put("quietHint", Integer.valueOf(quietOne | quietTwo | quietThree | quietFour));
            // With preGroupMasks null, preGroupNo and preGroupMasks are not put, so on insert both
            // columns stay NULL.
            if (this.preGroupMasks != null) {
                localContentValues.put("preGroupNo", Integer.valueOf(this.preGroupMasks.length));
                StringBuffer masks = new StringBuffer();
                for (int i = 0; i < this.preGroupMasks.length; i++) {
                    masks.append(this.preGroupMasks[i]);
                    masks.append(",");
                }
                localContentValues.put("preGroupMasks", masks.toString());
            }
            return db.insert("qq_selfInfo", null, localContentValues);
        }

        public String getNickname() {
            return this.nickname;
        }

        public short getFace() {
            return this.face;
        }

        /**
         * Writes the same columns as insert except uin, which only selects the row. When the
         * update matches no row the object is inserted into the main database instead, which also
         * creates the table.
         */
        public void saveToDb() {
            ContentValues localContentValues = new ContentValues();
            byte[] arrayOfByte = UserData.encryptString(this.password);
            if ((arrayOfByte != null) && (arrayOfByte.length > 0)) {
                localContentValues.put("pswLength", Integer.valueOf(arrayOfByte.length));
                localContentValues.put("psw", arrayOfByte);
            }else {
                localContentValues.put("pswLength", Integer.valueOf(0));
            }
            localContentValues.put("flag", Boolean.valueOf(this.remember));
            localContentValues.put("autologin", Boolean.valueOf(this.autoLogin));
            localContentValues.put("login_state", Short.valueOf(this.loginState));
            localContentValues.put("mask_flag", Boolean.valueOf(this.maskFlag));
            localContentValues.put("nickname", this.nickname);
            localContentValues.put("face", Short.valueOf(this.face));
            localContentValues.put("age", Short.valueOf(this.age));
            localContentValues.put("gender", Byte.valueOf(this.gender));
            localContentValues.put("province", this.province);
            localContentValues.put("offInfo", this.offInfo);
            localContentValues.put("offSeq", Long.valueOf(this.offSeq));
            localContentValues.put("customFace", this.customFace);
            localContentValues.put("customFace_timestamp", Long.valueOf(this.customFaceTimestamp));
            localContentValues.put("str3gSid", this.sid3g);
            localContentValues.put("sidTimeStamp", Long.valueOf(this.sidTimeStamp));
            localContentValues.put("vibrateHint", Boolean.valueOf(this.vibrateHint));
            localContentValues.put("phonicPicHint", Boolean.valueOf(this.phonicPicHint));
            localContentValues.put("mailHint", Boolean.valueOf(this.mailHint));
            localContentValues.put("qzoneHint", Boolean.valueOf(this.qzoneHint));
            localContentValues.put("buddyLoginHint", Boolean.valueOf(this.buddyLoginHint));
            localContentValues.put("MQQLevel", Long.valueOf(this.mqqLevel));

            int quietTwo;
            int quietOne;
            if (this.quietHintOne) {
                quietOne = 1;
            }else{
                quietOne = 0;
            }
            if (this.quietHintTwo) {
                quietTwo = 2;
            } else {
                quietTwo = 0;
            }
            int quietThree = 0;
            if (this.quietHintThree) quietThree = 4;
            int quietFour = 0;
            if (this.quietHintFour) quietFour = 8;
            localContentValues.put("quietHint", Integer.valueOf(quietOne | quietTwo | quietThree | quietFour));

            localContentValues.put("savingMode", Boolean.valueOf(this.savingMode));
            localContentValues.put("dormancyMode", Boolean.valueOf(this.dormancyMode));
            localContentValues.put("prequietHint", Boolean.valueOf(this.preQuietHint));
            localContentValues.put("preVibrateHint", Boolean.valueOf(this.preVibrateHint));
            localContentValues.put("prePhonicPicHint", Boolean.valueOf(this.prePhonicPicHint));
            localContentValues.put("preMailHint", Boolean.valueOf(this.preMailHint));
            localContentValues.put("preQzoneHint", Boolean.valueOf(this.preQzoneHint));
            localContentValues.put("preBuddyLoginHint", Boolean.valueOf(this.preBuddyLoginHint));
            localContentValues.put("preBrowserShowPicHint", Boolean.valueOf(this.preBrowserShowPicHint));
            // When preGroupMasks is null these two columns are not in the update, so the stored
            // values stay as they were.
            if (this.preGroupMasks != null) {
                localContentValues.put("preGroupNo", Integer.valueOf(this.preGroupMasks.length));
                StringBuffer masks = new StringBuffer();
                for (int i = 0; i < this.preGroupMasks.length; i++) {
                    masks.append(this.preGroupMasks[i]);
                    masks.append(",");
                }
                localContentValues.put("preGroupMasks", masks.toString());
            }

            // insert the row when no existing row was updated
            if (SQLiteManager.update(this, "qq_selfInfo", localContentValues, "uin=?", new String[] { String.valueOf(this.uin) }) == 0)
                insert(SQLiteManager.getMainDatabase());
        }

    }
}
