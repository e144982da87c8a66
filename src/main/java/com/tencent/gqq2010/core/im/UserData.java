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

public class UserData
{
    private static boolean needReload = false;
    // 16-byte key for the stored password; placeholder value
    private static final byte[] cryptKey = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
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
    private Vector recentMsgs = new Vector();
    private UserDataHolder cache = new UserDataHolder(this);
    private int selfFlags = 0;
    Object lock = new Object();

    public UserData()
    {
        loadSelfInfo();
    }

    public UserData(boolean paramBoolean) { }

    public static SelfInfo readSelfInfo(Context paramContext, long paramLong)
    {
        SelfInfo localSelfInfo1 = null;
        Context localContext1 = QQ.getContext();
        Context localContext2 = SQLiteManager.getContext();
        QQ.setContext(paramContext);
        SQLiteManager.setContext(paramContext);
        List localList = SQLiteManager.query(new SelfInfo(new UserData(true)), "qq_selfInfo", null, "uin=?", new String[] { "" + paramLong }, null, null, null, null);
        if ((localList != null) && (localList.size() > 0))
        {
            SelfInfo localSelfInfo2 = (SelfInfo)localList.get(0);
            if (localSelfInfo2 != null)
                localSelfInfo1 = localSelfInfo2;
        }
        QQ.setContext(localContext1);
        SQLiteManager.setContext(localContext2);
        return localSelfInfo1;
    }

    public long[] loadUins()
    {
        long[] arrayOfLong = null;
        byte[] arrayOfByte = CollectiveDataManager.getBytes(RmsSeed.UIN_LIST + (int)getCurrentUin());
        if ((arrayOfByte != null) && (arrayOfByte.length > 0))
        {
            DataInputStream localDataInputStream = new DataInputStream(new ByteArrayInputStream(arrayOfByte));
            try
            {
                int i = localDataInputStream.readInt();
                arrayOfLong = new long[i];
                for (int j = 0; j < i; j++)
                    arrayOfLong[j] = localDataInputStream.readLong();
            }
            catch (IOException localIOException)
            {
            }
            finally
            {
                if (localDataInputStream != null)
                    try
                    {
                        localDataInputStream.close();
                    }
                    catch (IOException localIOException1)
                    {
                    }
            }
        }
        return arrayOfLong;
    }

    private void clearSettingsFlags()
    {
        this.settings.dirty = false;
        this.buddyList.dirty = false;
    }

    private void clearGroupFlags()
    {
        this.groupInfo.finished = false;
        for (int i = 0; i < this.groupInfo.items.size(); i++)
            ((QGroupInfoRecord)this.groupInfo.items.elementAt(i)).dirty = false;
    }

    private void markGroupInfoFinished()
    {
        this.groupInfo.finished = true;
        UserDataManager.saveGroupList(getUin(), this.groupInfo);
    }

    private long getCurrentUin()
    {
        return this.currentUin;
    }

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

    private void setCurrentUin(long paramLong)
    {
        this.currentUin = paramLong;
    }

    public static void markNeedReload()
    {
        needReload = true;
    }

    public int getSelfFlags()
    {
        return this.selfFlags;
    }

    public boolean isCurrentUser()
    {
        boolean bool = false;
        if (getCurrentUin() == QQ.globalData.getUin())
            bool = true;
        return bool;
    }

    public void refreshSettings()
    {
        this.settings.refresh();
    }

    public void refreshRecentList()
    {
        Vector localVector = new Vector(getRecentList().size());
        for (int i = 0; i < this.recentList.list.size(); i++)
        {
            long l = ((CommonBuddyRecord)getRecentList().elementAt(i)).getUin();
            BuddyRecord localBuddyRecord = QQ.buddyController.findBuddy(l);
            if (localBuddyRecord != null)
                localVector.addElement(localBuddyRecord);
            else
            {
                QGroupInfoRecord localQGroupInfoRecord = QQ.groupInfoController.findGroupByNumber(l);
                if (localQGroupInfoRecord != null)
                    localVector.addElement(localQGroupInfoRecord);
            }
        }
        this.recentList.setItems(localVector);
    }

    public void reloadAll()
    {
        this.buddyList = new RecordList(this, "buddy");
        this.blackList = new RecordList(this, "black");
        this.recentList = new RecordList(this, "recent");
        this.settings = new SettingsStore(this);
        this.groupInfo = new QGroupListRecord(this);
        RecordList localRecordList4 = UserDataManager.loadRecordList(this, getUin(), this.buddyList.key);
        if (localRecordList4 != null)
        {
            this.buddyList = localRecordList4;
            for (BuddyRecord localBuddyRecord : (Vector<BuddyRecord>)this.buddyList.getItems())
                this.buddyList.map.put(Long.valueOf(localBuddyRecord.uin), localBuddyRecord);
        }
        RecordList localRecordList1 = UserDataManager.loadRecordList(this, getUin(), this.blackList.key);
        if (localRecordList1 != null)
        {
            this.blackList = localRecordList1;
            for (BuddyRecord localBuddyRecord2 : (Vector<BuddyRecord>)this.blackList.getItems())
                this.blackList.map.put(Long.valueOf(localBuddyRecord2.uin), localBuddyRecord2);
        }
        SettingsStore localSettingsStore = UserDataManager.loadSettings(this, getUin());
        if (localSettingsStore != null)
            this.settings = localSettingsStore;
        QGroupListRecord localQGroupListRecord = UserDataManager.loadGroupList(this, getUin());
        if (localQGroupListRecord != null)
            this.groupInfo = localQGroupListRecord;
        UserDataManager.saveGroupRecord(QGroupInfoRecord.template);
        RecordList localRecordList2 = UserDataManager.loadRecentList(this, getUin(), this.recentList.key);
        if (localRecordList2 != null)
        {
            this.recentList = localRecordList2;
            for (CommonBuddyRecord localCommonBuddyRecord : (Vector<CommonBuddyRecord>)getRecentList())
                this.recentList.map.put(Long.valueOf(localCommonBuddyRecord.uin), localCommonBuddyRecord);
        }
    }

    public void startSync()
    {
        new SyncThread(this).start();
    }

    public void clearRecentAndSave()
    {
        this.recentList.clear();
        UserDataManager.clearRecentList(this, getUin());
    }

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

    public String[] getUinAndSid()
    {
        String[] arrayOfString;
        if (QQ.globalData.getUin() < 0L)
            arrayOfString = new String[] { "0", "00" };
        else
        {
            SelfInfo localSelfInfo = new SelfInfo(this);
            SelfInfo localSelfInfo2 = UserDataManager.loadSelfInfo(this, QQ.globalData.getUin());
            if (localSelfInfo2 != null)
                localSelfInfo = localSelfInfo2;
            arrayOfString = new String[] { "" + localSelfInfo.uin, localSelfInfo.sid3g };
        }
        return arrayOfString;
    }

    public boolean isMaskFlag()
    {
        return this.selfInfo.maskFlag;
    }

    public String getGroupName(int paramInt)
    {
        return this.settings.getGroupName(paramInt);
    }

    public Vector getMsgs(long paramLong, int paramInt)
    {
        return this.msgStore.getRecentMessages(paramLong, paramInt);
    }

    public Vector getMsgsPage(long paramLong1, int paramInt1, int paramInt2, long paramLong2, int paramInt3)
    {
        return this.msgStore.getMessages(paramLong1, paramInt1, paramInt2, paramLong2, paramInt3);
    }

    public void loadSelfInfo()
    {
        if (QQ.globalData != null)
        {
            long l = QQ.globalData.getUin();
            if (l > 0L)
            {
                SelfInfo localSelfInfo1 = UserDataManager.loadSelfInfo(this, l);
                if (localSelfInfo1 != null)
                    this.selfInfo = localSelfInfo1;
                this.avatar = UserDataManager.loadKsid(this, l);
            }
            else
            {
                SelfInfo localSelfInfo2 = UserDataManager.loadDefaultSelfInfo(this);
                if (localSelfInfo2 != null)
                    this.selfInfo = localSelfInfo2;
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

    public void setSettingsByte(byte paramByte)
    {
        this.settings.setSettingsByte(paramByte);
    }

    public void setSettingsString(int paramInt, String paramString)
    {
        this.settings.setSettingsString(paramInt, paramString);
    }

    public void setSettingsStringWithInt(int paramInt1, String paramString, int paramInt2)
    {
        this.settings.setSettingsStringWithInt(paramInt1, paramString, paramInt2);
    }

    public void addMsg(long paramLong, MsgRecord paramMsgRecord)
    {
        this.msgStore.saveRecord(paramLong, paramMsgRecord);
    }

    public void saveSelfInfo(long paramLong, String paramString, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3)
    {
        boolean bool = QQ.globalData.isNewAccount(paramLong);
        QQ.globalData.setUin(paramLong);
        setCurrentUin(paramLong);
        SelfInfo localSelfInfo = UserDataManager.loadSelfInfo(this, paramLong);
        if (localSelfInfo != null)
            this.selfInfo = localSelfInfo;
        if (bool)
        {
            deleteUserData(paramLong);
            this.selfInfo.reset();
        }
        this.selfInfo.uin = paramLong;
        this.selfInfo.password = paramString;
        this.selfInfo.remember = paramBoolean1;
        this.selfInfo.autoLogin = paramBoolean3;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
        if (paramBoolean2)
            QQ.globalData.addAccount(paramLong);
    }

    public void saveSelfInfoWithStatus(long paramLong, String paramString, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, short paramShort)
    {
        boolean bool2 = QQ.globalData.isNewAccount(paramLong);
        QQ.globalData.setUin(paramLong);
        setCurrentUin(paramLong);
        SelfInfo localSelfInfo = UserDataManager.loadSelfInfo(this, paramLong);
        if (localSelfInfo != null)
            this.selfInfo = localSelfInfo;
        if (bool2)
        {
            deleteUserData(paramLong);
            this.selfInfo.reset();
        }
        this.selfInfo.uin = paramLong;
        this.selfInfo.password = paramString;
        this.selfInfo.remember = paramBoolean1;
        this.selfInfo.autoLogin = paramBoolean3;
        if ((paramShort & 0x2) != 0)
            this.selfInfo.loginState = 40;
        else
            this.selfInfo.loginState = 10;
        // each hint is one bit of the status word
        this.selfInfo.vibrateHint = (paramShort & 0x10) != 0;
        this.selfInfo.phonicPicHint = (paramShort & 0x20) != 0;
        this.selfInfo.mailHint = (paramShort & 0x40) != 0;
        this.selfInfo.qzoneHint = (paramShort & 0x80) != 0;
        this.selfInfo.buddyLoginHint = (paramShort & 0x100) != 0;
        this.selfInfo.quietHintOne = (paramShort & 0x8) != 0;
        this.selfInfo.quietHintTwo = (paramShort & 0x800) != 0;
        this.selfInfo.quietHintThree = (paramShort & 0x1000) != 0;
        this.selfInfo.quietHintFour = (paramShort & 0x2000) != 0;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
        if (paramBoolean2)
            QQ.globalData.addAccount(paramLong);
    }

    public void setMsgs(long paramLong, Vector paramVector)
    {
        this.msgStore.saveMessages(paramLong, paramVector);
    }

    public void updateFromEcho(GetInfoEchoMsg paramGetInfoEchoMsg)
    {
        this.selfInfo.setNickname(paramGetInfoEchoMsg.nick);
        this.selfInfo.face = paramGetInfoEchoMsg.face;
        this.selfInfo.age = paramGetInfoEchoMsg.age;
        this.selfInfo.gender = ((byte)paramGetInfoEchoMsg.gender);
        this.selfInfo.province = paramGetInfoEchoMsg.province;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    public void addRecentMsg(MsgRecord paramMsgRecord)
    {
        if (this.recentMsgs.size() >= 20)
            this.recentMsgs.removeElementAt(0);
        this.recentMsgs.addElement(paramMsgRecord);
    }

    public void setSidAndTime(String paramString)
    {
        this.selfInfo.sid3g = paramString;
        this.selfInfo.sidTimeStamp = System.currentTimeMillis();
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    public void setOffInfo(String paramString, long paramLong)
    {
        this.selfInfo.offInfo = paramString;
        this.selfInfo.offSeq = paramLong;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    public void setOnlineStatus(short paramShort)
    {
        this.selfInfo.onlineStatus = paramShort;
        QLog.v("restore", "selfStatus: " + paramShort);
        SharedPreferences.Editor localEditor = UICore.getInstance().getContext().getSharedPreferences("selfOnlineStatus", 3).edit();
        localEditor.putInt("onlineStatus", paramShort);
        localEditor.commit();
    }

    public void clearCaches(boolean paramBoolean)
    {
        this.buddyList.clear();
        this.settings.clear();
        this.groupInfo.clear();
        this.recentMsgs.removeAllElements();
        if (paramBoolean)
        {
            this.recentList.clear();
            this.blackList.clear();
            this.smsMobileList.clear();
        }
    }

    public void setHints(boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, boolean paramBoolean5, boolean paramBoolean6)
    {
        this.selfInfo.vibrateHint = paramBoolean1;
        this.selfInfo.phonicPicHint = paramBoolean2;
        this.selfInfo.mailHint = paramBoolean3;
        this.selfInfo.qzoneHint = paramBoolean4;
        this.selfInfo.buddyLoginHint = paramBoolean5;
        this.selfInfo.quietHintOne = paramBoolean6;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    public void setCustomFace(byte[] paramArrayOfByte, long paramLong)
    {
        this.selfInfo.customFace = paramArrayOfByte;
        this.selfInfo.customFaceTimestamp = paramLong;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    public void setGroupNumbers(int[] paramArrayOfInt1, int[] paramArrayOfInt2)
    {
        this.settings.setGroupNumbers(paramArrayOfInt1, paramArrayOfInt2);
    }

    public void saveUinsWithFlags(long[] paramArrayOfLong, byte[] paramArrayOfByte)
    {
        int i = 0;
        if ((paramArrayOfLong != null) && (paramArrayOfByte != null) && (paramArrayOfLong.length == paramArrayOfByte.length))
        {
            long[] arrayOfLong = new long[paramArrayOfLong.length];
            byte[] arrayOfByte = new byte[paramArrayOfByte.length];
            int j = 0;
            for (int k = 0; k < paramArrayOfLong.length; k++)
                if (paramArrayOfLong[k] != 0L)
                {
                    arrayOfLong[j] = paramArrayOfLong[k];
                    arrayOfByte[j] = paramArrayOfByte[k];
                    j++;
                }
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            byte[] arrayOfByte1 = null;
            try
            {
                DataOutputStream localDataOutputStream = new DataOutputStream(localByteArrayOutputStream);
                localDataOutputStream.writeInt(j);
                while (i < j)
                {
                    // flag byte in the high 32 bits, uin in the low 32 bits
                    localDataOutputStream.writeLong((long)arrayOfByte[i] << 32 | arrayOfLong[i] & 0xFFFFFFFFL);
                    i++;
                }
                localByteArrayOutputStream.flush();
                arrayOfByte1 = localByteArrayOutputStream.toByteArray();
            }
            catch (IOException localIOException)
            {
            }
            finally
            {
                if (localByteArrayOutputStream != null)
                    try
                    {
                        localByteArrayOutputStream.close();
                    }
                    catch (IOException localIOException2)
                    {
                    }
            }
            if (arrayOfByte1 != null)
                CollectiveDataManager.putBytes(RmsSeed.UIN_LIST + (int)getCurrentUin(), arrayOfByte1);
        }
    }

    public boolean hasMsgs(long paramLong)
    {
        return this.msgStore.hasMessagesWith(paramLong);
    }

    public boolean removeAccount(long paramLong, boolean paramBoolean, String paramString)
    {
        boolean bool = true;
        new SelfInfo(this);
        SelfInfo localSelfInfo2 = UserDataManager.loadSelfInfo(this, paramLong);
        if (localSelfInfo2 != null)
        {
            if (paramBoolean)
            {
                String str = localSelfInfo2.password;
                if (!str.equals(paramString))
                {
                    bool = false;
                }
                else
                {
                    deleteUserData(paramLong);
                    this.msgStore.deleteMessages(paramLong, 0L);
                    localSelfInfo2.reset();
                    UserDataManager.removeSelfInfo(this, paramLong);
                    QQ.globalData.removeAccount(paramLong);
                    QQ.globalData.saveAccounts(QQ.globalData.accounts);
                }
            }
            else
            {
                deleteUserData(paramLong);
                localSelfInfo2.reset();
                UserDataManager.removeSelfInfo(this, paramLong);
                QQ.globalData.removeAccount(paramLong);
                    QQ.globalData.saveAccounts(QQ.globalData.accounts);
            }
        }
        return bool;
    }

    public boolean isGroupDirty(QGroupInfoRecord paramQGroupInfoRecord)
    {
        return paramQGroupInfoRecord.dirty;
    }

    public boolean fillRecentUins(long[] paramArrayOfLong, String[] paramArrayOfString, int[] paramArrayOfInt, byte[] paramArrayOfByte, byte[][] paramArrayOfByte1, short[] paramArrayOfShort)
    {
        boolean bool1;
        if ((paramArrayOfLong == null) || (paramArrayOfString == null) || (paramArrayOfInt == null) || (paramArrayOfByte == null) || (paramArrayOfByte1 == null) || (paramArrayOfShort == null))
        {
            bool1 = false;
        }
        else if ((paramArrayOfLong.length <= 0) || (paramArrayOfString.length <= 0) || (paramArrayOfInt.length <= 0) || (paramArrayOfByte.length <= 0) || (paramArrayOfByte1.length <= 0) || (paramArrayOfShort.length <= 0))
        {
            bool1 = false;
        }
        else
        {
            long l = QQ.globalData.getUin();
            SelfInfo localSelfInfo1 = new SelfInfo(this);
            byte b1;
            if (l > 0L)
            {
                localSelfInfo1.reset();
                SelfInfo localSelfInfo2 = UserDataManager.loadSelfInfo(this, l);
                if (localSelfInfo2 != null)
                {
                    paramArrayOfString[0] = localSelfInfo2.password;
                    paramArrayOfLong[0] = localSelfInfo2.uin;
                    paramArrayOfInt[0] = QQ.buildFlags(localSelfInfo2.loginState, localSelfInfo2.remember, localSelfInfo2.autoLogin, localSelfInfo2.maskFlag, localSelfInfo2.vibrateHint, localSelfInfo2.phonicPicHint, localSelfInfo2.mailHint, localSelfInfo2.qzoneHint, localSelfInfo2.buddyLoginHint, localSelfInfo2.quietHintOne, localSelfInfo2.quietHintTwo, localSelfInfo2.quietHintThree, localSelfInfo2.quietHintFour);
                    this.selfFlags = paramArrayOfInt[0];
                    paramArrayOfByte[0] = localSelfInfo2.gender;
                    paramArrayOfByte1[0] = localSelfInfo2.customFace;
                    paramArrayOfShort[0] = localSelfInfo2.face;
                    b1 = 1;
                }
                else
                {
                    b1 = 0;
                }
            }
            else
            {
                b1 = 0;
            }
            // up to three other stored accounts follow the current one
            for (int i = 0; (i < 3) && (b1 < paramArrayOfLong.length) && (i < QQ.globalData.accounts.size()); i++)
            {
                if (((AccountRecord)QQ.globalData.accounts.get(i)).uin != QQ.globalData.getUin())
                {
                    SelfInfo localSelfInfo3 = UserDataManager.loadSelfInfo(this, ((AccountRecord)QQ.globalData.accounts.get(i)).uin);
                    if (localSelfInfo3 != null)
                    {
                        if (localSelfInfo3.remember)
                        {
                            paramArrayOfString[b1] = localSelfInfo3.password;
                            paramArrayOfLong[b1] = localSelfInfo3.uin;
                            paramArrayOfInt[b1] = QQ.buildFlags(localSelfInfo3.loginState, localSelfInfo3.remember, localSelfInfo3.autoLogin, localSelfInfo3.maskFlag, localSelfInfo3.vibrateHint, localSelfInfo3.phonicPicHint, localSelfInfo3.mailHint, localSelfInfo3.qzoneHint, localSelfInfo3.buddyLoginHint, localSelfInfo3.quietHintOne, localSelfInfo3.quietHintTwo, localSelfInfo3.quietHintThree, localSelfInfo3.quietHintFour);
                            paramArrayOfByte[b1] = localSelfInfo3.gender;
                            paramArrayOfByte1[b1] = localSelfInfo3.customFace;
                            paramArrayOfShort[b1] = localSelfInfo3.face;
                        }
                        else
                        {
                            paramArrayOfString[b1] = "";
                            paramArrayOfLong[b1] = localSelfInfo3.uin;
                            paramArrayOfInt[b1] = QQ.buildFlags(localSelfInfo3.loginState, localSelfInfo3.remember, localSelfInfo3.autoLogin, localSelfInfo3.maskFlag, localSelfInfo3.vibrateHint, localSelfInfo3.phonicPicHint, localSelfInfo3.mailHint, localSelfInfo3.qzoneHint, localSelfInfo3.buddyLoginHint, localSelfInfo3.quietHintOne, localSelfInfo3.quietHintTwo, localSelfInfo3.quietHintThree, localSelfInfo3.quietHintFour);
                            paramArrayOfByte[b1] = localSelfInfo3.gender;
                            paramArrayOfByte1[b1] = localSelfInfo3.customFace;
                            paramArrayOfShort[b1] = localSelfInfo3.face;
                        }
                    }
                    b1++;
                }
            }
            bool1 = true;
        }
        return bool1;
    }

    public int getFace()
    {
        return this.selfInfo.face;
    }

    public RedundantBuddyInfo getRedundantBuddyInfo()
    {
        RedundantBuddyInfo localRedundantBuddyInfo = new RedundantBuddyInfo(getBuddyRecord(), null);
        localRedundantBuddyInfo.age = this.selfInfo.age;
        localRedundantBuddyInfo.gender = ((short)this.selfInfo.gender);
        localRedundantBuddyInfo.province = this.selfInfo.province;
        return localRedundantBuddyInfo;
    }

    public BuddyRecord getBuddyRecord()
    {
        BuddyRecord localBuddyRecord = new BuddyRecord(this.selfInfo.uin, this.selfInfo.loginState, (short)8);
        localBuddyRecord.setNickname(this.selfInfo.getNickname());
        localBuddyRecord.setFace(this.selfInfo.face);
        localBuddyRecord.setOffInfo(this.selfInfo.offInfo);
        return localBuddyRecord;
    }

    public String getOffInfo()
    {
        return this.selfInfo.offInfo;
    }

    public long getOffSeq()
    {
        return this.selfInfo.offSeq;
    }

    public long getSeqFromStore()
    {
        return CollectiveDataManager.getLong(RmsSeed.UIN_SEQ + (int)getCurrentUin());
    }

    public byte[] buildSettingsBytes()
    {
        byte[] arrayOfByte = new byte[10];
        // pairs of (setting id, value)
        for (byte b = 0; b < 5; b++)
            arrayOfByte[(b * 2)] = (byte)(b + 1);
        arrayOfByte[1] = 0;
        if (QQ.globalData.getSetting(5) == 0)
            arrayOfByte[3] = 0;
        else
            arrayOfByte[3] = 1;
        if (this.selfInfo.mailHint)
            arrayOfByte[5] = 1;
        else
            arrayOfByte[5] = 0;
        if (this.selfInfo.qzoneHint)
            arrayOfByte[7] = 1;
        else
            arrayOfByte[7] = 0;
        if (this.selfInfo.buddyLoginHint)
            arrayOfByte[9] = 1;
        else
            arrayOfByte[9] = 0;
        return arrayOfByte;
    }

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

    public int getMsgCount(long paramLong)
    {
        return this.msgStore.countMessagesWith(paramLong);
    }

    public void resetBuddyRecords()
    {
        for (int i = 0; i < this.buddyList.getItems().size(); i++)
            ((BuddyRecord)this.buddyList.getItems().elementAt(i)).reset();
    }

    public void setFace(int paramInt)
    {
        this.selfInfo.face = ((short)paramInt);
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    public void setGroupDirty(QGroupInfoRecord paramQGroupInfoRecord)
    {
        paramQGroupInfoRecord.dirty = true;
        UserDataManager.saveGroupList(getUin(), this.groupInfo);
    }

    public void setLoginState(short paramShort)
    {
        this.selfInfo.loginState = paramShort;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    public void setQuietHint(boolean paramBoolean)
    {
        this.selfInfo.quietHintOne = paramBoolean;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    public void setAvatar(byte[] paramArrayOfByte, long paramLong)
    {
        this.avatar.uin = paramLong;
        this.avatar.ksid = paramArrayOfByte;
        this.avatar.updateKsid();
    }

    public void setGroupSeq(long paramLong)
    {
        this.settings.groupSeq = paramLong;
    }

    public void setQuietFlagTwo(boolean paramBoolean)
    {
        this.selfInfo.quietHintTwo = paramBoolean;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    public boolean hasAnyMsgs()
    {
        return this.msgStore.hasMessages();
    }

    public BuddyRecord getBuddy(long paramLong)
    {
        return (BuddyRecord)this.buddyList.find(paramLong);
    }

    public Vector getRecentMsgs()
    {
        return this.recentMsgs;
    }

    public void setQuietFlagThree(boolean paramBoolean)
    {
        this.selfInfo.quietHintThree = paramBoolean;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    public CommonBuddyRecord getRecentBuddy(long paramLong)
    {
        return this.recentList.find(paramLong);
    }

    public void clearRecentMsgs()
    {
        this.recentMsgs.removeAllElements();
    }

    public void setQuietFlagFour(boolean paramBoolean)
    {
        this.selfInfo.quietHintFour = paramBoolean;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    public void deleteUserData(long paramLong)
    {
        UserDataManager.deleteRecordList(this, paramLong, "buddy");
        UserDataManager.deleteRecordList(this, paramLong, "black");
        UserDataManager.deleteRecordList(this, paramLong, "recent");
        UserDataManager.deleteSettings(this, paramLong);
        UserDataManager.deleteGroupList(this, paramLong);
    }

    public void setVibrateHint(boolean paramBoolean)
    {
        this.selfInfo.vibrateHint = paramBoolean;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    public int[] getGroupIds()
    {
        return this.settings.groupIds;
    }

    public long updateUin(long paramLong)
    {
        this.currentUin = paramLong;
        this.selfInfo.uin = paramLong;
        return paramLong;
    }

    public void setMaskFlag(boolean paramBoolean)
    {
        if (this.selfInfo.maskFlag != paramBoolean)
        {
            this.selfInfo.maskFlag = paramBoolean;
            UserDataManager.saveSelfInfo(this, this.selfInfo);
        }
    }

    public int[] getGroupSizes()
    {
        return this.settings.groupSizes;
    }

    public void setDisplayUin(long paramLong)
    {
        this.selfInfo.displayUin = paramLong;
    }

    public void setPasswordSaved(boolean paramBoolean)
    {
        this.selfInfo.remember = paramBoolean;
        if (paramBoolean)
            this.selfFlags = (0x4 | this.selfFlags);
        else
            this.selfFlags &= ~0x4;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    public String[] getGroupNames()
    {
        return this.settings.groupNames;
    }

    public void setMqqLevel(long paramLong)
    {
        this.selfInfo.mqqLevel = paramLong;
    }

    public void setAutoLogin(boolean paramBoolean)
    {
        this.selfInfo.autoLogin = paramBoolean;
        if (paramBoolean)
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

    public void saveSeq(long paramLong)
    {
        CollectiveDataManager.putLong(RmsSeed.UIN_SEQ + (int)getCurrentUin(), paramLong);
    }

    public Vector getBuddyList()
    {
        return this.buddyList.getItems();
    }

    public void clearMsgs(long paramLong)
    {
        this.msgStore.clearMessagesWith(paramLong);
    }

    public Hashtable getBuddyMap()
    {
        return this.buddyList.map;
    }

    public Vector getGroupInfoList()
    {
        return this.groupInfo.items;
    }

    public Vector pruneBlackList()
    {
        for (int i = -1 + this.blackList.getItems().size(); i > -1; i--)
        {
            CommonBuddyRecord localCommonBuddyRecord = (CommonBuddyRecord)this.blackList.getItems().elementAt(i);
            if (this.buddyList.getItems().contains(localCommonBuddyRecord))
            {
                this.blackList.getItems().removeElementAt(i);
                this.blackList.map.remove(Long.valueOf(localCommonBuddyRecord.getUin()));
            }
        }
        return this.blackList.getItems();
    }

    public Vector getSmsMobileList()
    {
        return this.smsMobileList.getItems();
    }

    public boolean isDataValid()
    {
        boolean bool = false;
        // a loaded buddy list stays valid for 7 days unless saving mode is on
        if ((!needReload) && (this.buddyList.loaded) && ((isSavingMode()) || (new Date().getTime() < this.buddyList.loadTime + 604800000L)))
        {
            bool = true;
        }
        else
        {
            if (needReload)
                needReload = false;
            clearGroupFlags();
            clearSettingsFlags();
        }
        return bool;
    }

    public void markBuddyLoaded()
    {
        this.buddyList.loaded = true;
        this.buddyList.loadTime = new Date().getTime();
        markGroupInfoFinished();
        new RefreshThread(this).start();
    }

    public boolean isGroupInfoDirty()
    {
        return this.groupInfo.finished;
    }

    public boolean isSettingsDirty()
    {
        return this.settings.dirty;
    }

    public void markSettingsDirty()
    {
        this.settings.dirty = true;
        UserDataManager.saveSettings(this, this.settings);
    }

    public boolean isBuddyDirty()
    {
        return this.buddyList.dirty;
    }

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

    public void markBuddyRefreshed()
    {
        this.buddyList.lastAccess = new Date().getTime();
        this.buddyList.written = true;
    }

    public void setBuddyLoginHint(boolean paramBoolean)
    {
        this.selfInfo.buddyLoginHint = paramBoolean;
        UserDataManager.saveSelfInfo(this, this.selfInfo);
    }

    /**
     * Stores the contact lists, the buddy groups and the QQ group list of the current account.
     */
    public void saveLists()
    {
        long uin = getUin();
        if (uin <= 0L)
            return;
        synchronized (this.lock)
        {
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
        final UserData owner;
        public long uin;//用户的qq号码
        public long displayUin;//显示的qq号码，默认为uin相同
        String password;
        boolean remember;
        boolean autoLogin;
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
        private boolean dormancyMode;
        private boolean preQuietHint;
        private boolean preVibrateHint;
        private boolean prePhonicPicHint;
        private boolean preMailHint;
        private boolean preQzoneHint;
        private boolean preBuddyLoginHint;
        private boolean preBrowserShowPicHint;
        private int preGroupNoCount;
        private long[] preGroupMasks;
        long mqqLevel;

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

        public @Override TableData createFromCursor(Cursor paramCursor){
            SelfInfo info = new SelfInfo(owner);
            info.uin = paramCursor.getLong(paramCursor.getColumnIndex("uin"));
            info.password = UserData.decryptString(paramCursor.getBlob(paramCursor.getColumnIndex("psw")));
            boolean bool = false;
            if ((1 == paramCursor.getInt(paramCursor.getColumnIndex("flag")))) { bool = true; }
            info.remember = bool;
            boolean bool2 = false;
            if ((1 == paramCursor.getInt(paramCursor.getColumnIndex("autologin")))) { bool2 = true; }
            info.autoLogin = bool2;
            info.loginState = ((short)paramCursor.getInt(paramCursor.getColumnIndex("login_state")));
            boolean bool1 = false;
            if ((1 == paramCursor.getInt(paramCursor.getColumnIndex("mask_flag")))) { bool1 = true; }
            info.maskFlag = bool1;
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
            boolean bool21 = false;
            if ((1 == paramCursor.getInt(paramCursor.getColumnIndex("vibrateHint")))) { bool21 = true; }
            info.vibrateHint = bool21;
            boolean bool20 = false;
            if ((1 == paramCursor.getInt(paramCursor.getColumnIndex("phonicPicHint")))) { bool20 = true; }
            info.phonicPicHint = bool20;
            boolean bool19 = false;
            if ((1 == paramCursor.getInt(paramCursor.getColumnIndex("mailHint")))) { bool19 = true; }
            info.mailHint = bool19;
            boolean bool18 = false;
            if ((1 == paramCursor.getInt(paramCursor.getColumnIndex("qzoneHint")))) { bool18 = true; }
            info.qzoneHint = bool18;
            boolean bool17 = false;
            if ((1 == paramCursor.getInt(paramCursor.getColumnIndex("buddyLoginHint")))) { bool17 = true; }
            info.buddyLoginHint = bool17;
            info.mqqLevel = paramCursor.getLong(paramCursor.getColumnIndex("MQQLevel"));
            boolean bool16 = false;
            if ((1 == paramCursor.getInt(paramCursor.getColumnIndex("savingMode")))) { bool16 = true; }
            info.savingMode = bool16;
            boolean bool15 = false;
            if ((1 == paramCursor.getInt(paramCursor
                            .getColumnIndex("dormancyMode")))) { bool15 = true; }
            info.dormancyMode = bool15;
            int j = paramCursor.getInt(paramCursor.getColumnIndex("quietHint"));
            boolean bool14 = false;
            if ((j & 0x1) != 0) { bool14 = true; }
            info.quietHintOne = bool14;
            boolean bool13 = false;
            if ((j & 0x2) != 0) bool13 = true;
            info.quietHintTwo = bool13;
            boolean bool12 = false;
            if ((j & 0x4) != 0) bool12 = true;
            info.quietHintThree = bool12;
            boolean bool11 = false;
            if ((j & 0x8) != 0) bool11 = true;
            info.quietHintFour = bool11;
            boolean bool10 = false;
            if ((1 == paramCursor
                    .getInt(paramCursor.getColumnIndex("prequietHint")))) { bool10 = true; }
            info.preQuietHint = bool10;
            boolean bool9 = false;
            if ((1 == paramCursor
                    .getInt(paramCursor.getColumnIndex("preVibrateHint")))) { bool9 = true; }
            info.preVibrateHint = bool9;
            boolean bool8 = false;
            if ((1 == paramCursor
                    .getInt(paramCursor.getColumnIndex("prePhonicPicHint")))) { bool8 = true; }
            info.prePhonicPicHint = bool8;
            boolean bool7 = false;
            if ((1 == paramCursor.getInt(paramCursor
                            .getColumnIndex("preMailHint")))) bool7 = true;
            info.preMailHint = bool7;
            boolean bool6 = false;
            if ((1 == paramCursor
                    .getInt(paramCursor.getColumnIndex("preQzoneHint")))) { bool6 = true; }
            info.preQzoneHint = bool6;
            boolean bool5 = false;
            if ((1 == paramCursor
                    .getInt(paramCursor.getColumnIndex("preBuddyLoginHint")))) { bool5 = true; }
            info.preBuddyLoginHint = bool5;
            boolean bool4 = false;
            if ((1 == paramCursor
                    .getInt(paramCursor.getColumnIndex("preBrowserShowPicHint")))) { bool4 = true; }
            info.preBrowserShowPicHint = bool4;
            info.preGroupNoCount = paramCursor.getInt(paramCursor.getColumnIndex("preGroupNo"));
            String str = paramCursor.getString(paramCursor.getColumnIndex("preGroupMasks"));
            if ((str == null) || (str.length() == 0)) {
                info.preGroupMasks = null;
            } else {
                // stored as a comma-separated list of masks
                String[] arrayOfString = str.split(",");
                info.preGroupMasks = new long[arrayOfString.length];
                int i1 = 0;
                while (i1 < arrayOfString.length) {
                    info.preGroupMasks[i1] = Long.valueOf(arrayOfString[i1]).longValue();

                    i1=i1+1;
                }
            }
            return info;
        }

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

        public @Override void createTable(SQLiteDatabase paramSQLiteDatabase) {
            paramSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS qq_selfInfo (uin INTEGER PRIMARY KEY,pswLength INTEGER,psw BLOB,flag INTEGER,autologin INTEGER,login_state INTEGER,mask_flag INTEGER,nickname TEXT,face INTEGER,age INTEGER,gender INTEGER,province String,offInfo String,offSeq INTEGER,customFace BLOB,customFace_timestamp INTEGER,str3gSid TEXT,sidTimeStamp INTEGER,vibrateHint INTEGER,phonicPicHint INTEGER,mailHint INTEGER,qzoneHint INTEGER,buddyLoginHint INTEGER,MQQLevel INTEGER,quietHint INTEGER,savingMode INTEGER,dormancyMode INTEGER,prequietHint INTEGER,preVibrateHint INTEGER,prePhonicPicHint INTEGER,preMailHint INTEGER,preQzoneHint INTEGER,preBuddyLoginHint INTEGER,preBrowserShowPicHint INTEGER,preGroupNo INTEGER,preGroupMasks TEXT);");
        }

        public void setNickname(String paramString) {
            this.nickname = paramString;
        }

        public @Override long insert(SQLiteDatabase paramSQLiteDatabase) {
            createTable(paramSQLiteDatabase);
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("uin", Long.valueOf(this.uin));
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
            localContentValues.put("savingMode", Boolean.valueOf(this.savingMode));
            localContentValues.put("dormancyMode", Boolean.valueOf(this.dormancyMode));
            localContentValues.put("prequietHint", Boolean.valueOf(this.preQuietHint));
            localContentValues.put("preVibrateHint", Boolean.valueOf(this.preVibrateHint));
            localContentValues.put("prePhonicPicHint", Boolean.valueOf(this.prePhonicPicHint));
            localContentValues.put("preMailHint", Boolean.valueOf(this.preMailHint));
            localContentValues.put("preQzoneHint", Boolean.valueOf(this.preQzoneHint));
            localContentValues.put("preBuddyLoginHint", Boolean.valueOf(this.preBuddyLoginHint));
            localContentValues.put("preBrowserShowPicHint", Boolean.valueOf(this.preBrowserShowPicHint));

            int i;
            int k;
            if (this.quietHintOne) {
                k = 1;
            }else{
                k = 0;
            }
            if (this.quietHintTwo) {
                i = 2;
            } else {
                i = 0;
            }
            int j = 0;
            if (this.quietHintThree) j = 4;
            int m = 0;
            if (this.quietHintFour) m = 8;
            localContentValues.put("quietHint", Integer.valueOf(k | i | j | m));
            if (this.preGroupMasks != null) {
                localContentValues.put("preGroupNo", Integer.valueOf(this.preGroupMasks.length));
                StringBuffer localStringBuffer = new StringBuffer();
                for (int i1 = 0; i1 < this.preGroupMasks.length; i1++) {
                    localStringBuffer.append(this.preGroupMasks[i1]);
                    localStringBuffer.append(",");
                }
                localContentValues.put("preGroupMasks", localStringBuffer.toString());
            }
            return paramSQLiteDatabase.insert("qq_selfInfo", null, localContentValues);
        }

        public String getNickname() {
            return this.nickname;
        }

        public short getFace() {
            return this.face;
        }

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

            int i;
            int k;
            if (this.quietHintOne) {
                k = 1;
            }else{
                k = 0;
            }
            if (this.quietHintTwo) {
                i = 2;
            } else {
                i = 0;
            }
            int j = 0;
            if (this.quietHintThree) j = 4;
            int m = 0;
            if (this.quietHintFour) m = 8;
            localContentValues.put("quietHint", Integer.valueOf(k | i | j | m));

            localContentValues.put("savingMode", Boolean.valueOf(this.savingMode));
            localContentValues.put("dormancyMode", Boolean.valueOf(this.dormancyMode));
            localContentValues.put("prequietHint", Boolean.valueOf(this.preQuietHint));
            localContentValues.put("preVibrateHint", Boolean.valueOf(this.preVibrateHint));
            localContentValues.put("prePhonicPicHint", Boolean.valueOf(this.prePhonicPicHint));
            localContentValues.put("preMailHint", Boolean.valueOf(this.preMailHint));
            localContentValues.put("preQzoneHint", Boolean.valueOf(this.preQzoneHint));
            localContentValues.put("preBuddyLoginHint", Boolean.valueOf(this.preBuddyLoginHint));
            localContentValues.put("preBrowserShowPicHint", Boolean.valueOf(this.preBrowserShowPicHint));
            if (this.preGroupMasks != null) {
                localContentValues.put("preGroupNo", Integer.valueOf(this.preGroupMasks.length));
                StringBuffer localStringBuffer = new StringBuffer();
                for (int i1 = 0; i1 < this.preGroupMasks.length; i1++) {
                    localStringBuffer.append(this.preGroupMasks[i1]);
                    localStringBuffer.append(",");
                }
                localContentValues.put("preGroupMasks", localStringBuffer.toString());
            }

            // insert the row when no existing row was updated
            if (SQLiteManager.update(this, "qq_selfInfo", localContentValues, "uin=?", new String[] { String.valueOf(this.uin) }) == 0)
                insert(SQLiteManager.getMainDatabase());
        }

    }
}
