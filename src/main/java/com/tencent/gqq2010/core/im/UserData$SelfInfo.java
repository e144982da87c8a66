package com.tencent.gqq2010.core.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gqq2010.utils.db.SQLiteManager;
import com.tencent.gqq2010.utils.db.TableData;

/**
 * 用户信息对象
 * 保存用户的基础数据
 */

public class UserData$SelfInfo implements TableData{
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

    public UserData$SelfInfo(UserData owner)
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
        UserData$SelfInfo info = new UserData$SelfInfo(owner);
        info.uin = paramCursor.getLong(paramCursor.getColumnIndex("uin"));
        info.password = UserData.access$300(paramCursor.getBlob(paramCursor.getColumnIndex("psw")));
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
        byte[] arrayOfByte = UserData.access$500(this.password);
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
        byte[] arrayOfByte = UserData.access$500(this.password);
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
