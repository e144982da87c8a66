package com.tencent.gqq2010.core.im;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.gqq2010.core.comm.struct.GetInfoEchoMsg;
import com.tencent.gqq2010.data.CollectiveDataManager;
import com.tencent.gqq2010.data.RmsSeed;
import com.tencent.gqq2010.utils.db.SQLiteManager;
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
    UserData$SelfInfo selfInfo = new UserData$SelfInfo(this);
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

    public static UserData$SelfInfo readSelfInfo(Context paramContext, long paramLong)
    {
        UserData$SelfInfo localSelfInfo1 = null;
        Context localContext1 = QQ.getContext();
        Context localContext2 = SQLiteManager.getContext();
        QQ.setContext(paramContext);
        SQLiteManager.setContext(paramContext);
        List localList = SQLiteManager.query(new UserData$SelfInfo(new UserData(true)), "qq_selfInfo", null, "uin=?", new String[] { "" + paramLong }, null, null, null, null);
        if ((localList != null) && (localList.size() > 0))
        {
            UserData$SelfInfo localSelfInfo2 = (UserData$SelfInfo)localList.get(0);
            if (localSelfInfo2 != null)
                localSelfInfo1 = localSelfInfo2;
        }
        QQ.setContext(localContext1);
        SQLiteManager.setContext(localContext2);
        return localSelfInfo1;
    }

    static String access$300(byte[] paramArrayOfByte)
    {
        return decryptString(paramArrayOfByte);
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

    private static String decryptString(byte[] paramArrayOfByte)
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

    static byte[] access$500(String paramString)
    {
        return encryptString(paramString);
    }

    private static byte[] encryptString(String paramString)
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
            UserData$SelfInfo localSelfInfo = new UserData$SelfInfo(this);
            UserData$SelfInfo localSelfInfo2 = UserDataManager.loadSelfInfo(this, QQ.globalData.getUin());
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
            long l = QQ.globalData.getLastUin();
            if (l > 0L)
            {
                UserData$SelfInfo localSelfInfo1 = UserDataManager.loadSelfInfo(this, l);
                if (localSelfInfo1 != null)
                    this.selfInfo = localSelfInfo1;
                this.avatar = UserDataManager.loadKsid(this, l);
            }
            else
            {
                UserData$SelfInfo localSelfInfo2 = UserDataManager.loadDefaultSelfInfo(this);
                if (localSelfInfo2 != null)
                    this.selfInfo = localSelfInfo2;
            }
            if (this.selfInfo == null)
            {
                this.selfInfo = new UserData$SelfInfo(this);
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
        UserData$SelfInfo localSelfInfo = UserDataManager.loadSelfInfo(this, paramLong);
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
        UserData$SelfInfo localSelfInfo = UserDataManager.loadSelfInfo(this, paramLong);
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
        this.selfInfo.customFace = null;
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
        new UserData$SelfInfo(this);
        UserData$SelfInfo localSelfInfo2 = UserDataManager.loadSelfInfo(this, paramLong);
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
            UserData$SelfInfo localSelfInfo1 = new UserData$SelfInfo(this);
            byte b1;
            if (l > 0L)
            {
                localSelfInfo1.reset();
                UserData$SelfInfo localSelfInfo2 = UserDataManager.loadSelfInfo(this, l);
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
                    UserData$SelfInfo localSelfInfo3 = UserDataManager.loadSelfInfo(this, ((AccountRecord)QQ.globalData.accounts.get(i)).uin);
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
}
