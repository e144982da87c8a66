package com.tencent.qqv.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.format.Time;

import com.tencent.gqq2010.core.comm.FileMsg;
import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.gqq2010.core.im.CommonBuddyRecord;
import com.tencent.gqq2010.core.im.MsgRecord;
import com.tencent.gqq2010.core.im.QGroupInfoRecord;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.utils.QLog;
import com.tencent.qqv.ChatWindowsActivity;
import com.tencent.qqv.ImageLooker;
import com.tencent.qqv.OffLineModeController;
import com.tencent.qqv.ResProvider;
import com.tencent.qqv.SendRevFileAction;
import com.tencent.qqv.UICore;
import com.tencent.qzone.util.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;

/**
 * One chat in the header strip, keyed by uin. The type decides whether the record is handled as a
 * buddy (temp chat) or as a group. MessageItems built from that record are kept in messages.
 */
public class ChatHeader$ChatSession
{
  final ChatHeader header;
  CommonBuddyRecord buddy;
  boolean flagged = false;
  boolean fromUi = false;
  private boolean inited = false;
  private boolean dirty = false;
  private boolean selected;
  private boolean active = false;
  Vector messages = new Vector();
  private int type;
  long uin;
  /**
   * Starts at 20, the value getAvatar also uses when not online. It changes only when loadRecord
   * or refreshStatus reads the buddy's status.
   */
  int status = (short)20;

  /**
   * The record is looked up right away, so buddy is set before any other method runs.
   */
  public ChatHeader$ChatSession(ChatHeader paramChatHeader, long paramLong, int paramInt)
  {
    this.header = paramChatHeader;
    this.buddy = null;
    
    this.uin = paramLong;
    this.type = paramInt;
    loadRecord();
  }
  /**
   * Returns the sender uin. Callers compare it with the self uin to choose Self or Buddy.
   */
  private long getRecordTime(MsgRecord paramMsgRecord) {
    return paramMsgRecord.getSenderUin();
  }
  private BuddyRecord loadBuddy(long paramLong) {
    // Overwrites type with 10, so every later type check treats this session as type 10 rather
    // than its constructor type.
    this.type = 10;
    UICore.getInstance();
    return QQ.createBuddyRecord(paramLong);
  }
  /**
   * Returns null for types that are neither temp chat nor group.
   */
  private String getSenderName(MsgRecord paramMsgRecord) {
    String str = null;
    if (ChatWindowsActivity.isTempChatType(this.type))
    {
      UICore.getInstance();
      str = QQ.findBuddy(paramMsgRecord.getSenderUin()).getName();
    }else if (ChatWindowsActivity.isGroupType(this.type))
    {
      str = paramMsgRecord.getSenderName();
    }
    return str;
  }
  private boolean isSelfUin(long paramLong) {
    UICore.getInstance();
    return QQ.getSelfUin() == paramLong;
  }

  final void setDirty(boolean paramBoolean)
  {
    this.dirty = paramBoolean;
  }

  /**
   * Group types also set fromUi. For temp chats the buddy's status is copied. If neither lookup
   * finds a record, loadBuddy is used as the fallback.
   */
  private void loadRecord()
  {
    if (ChatWindowsActivity.isGroupType(this.type))
    {
      this.buddy = UICore.getQQ().findGroup(this.uin);
      this.fromUi = true;
    }
    else if (ChatWindowsActivity.isTempChatType(this.type))
    {
      UICore.getInstance();
      this.buddy = QQ.findBuddy(this.uin);
      if (this.buddy != null)
        this.status = ((BuddyRecord)this.buddy).getStatus();
    }
    if (this.buddy == null)
      this.buddy = loadBuddy(this.uin);
  }

  final void refreshStatus()
  {
    // Only buddy records have a status. The header is notified even when the status did not
    // change.
    if ((this.buddy instanceof BuddyRecord))
    {
      short s = ((BuddyRecord)this.buddy).getStatus();
      if (s != this.status)
        this.status = s;
      this.header.updateSessionStatus(this, this.status);
    }
  }

  public CommonBuddyRecord getBuddy()
  {
    if (this.buddy == null)
      loadRecord();
    return this.buddy;
  }
  /**
   * The buddy is cast to QGroupInfoRecord, so calling this on a non-group session throws
   * ClassCastException.
   */
  public void sendMessage(String paramString) {
    MsgRecord localMsgRecord = MsgRecord.create(2, this.buddy.getUin(), 1, paramString, null);
    localMsgRecord.setUnread(false);
    UICore.getQQ().saveGroupMessage((QGroupInfoRecord)this.buddy, localMsgRecord);
  }

  public void addMessage(String paramString1, String paramString2, long paramLong, SendRevFileDataModel[] paramArrayOfSendRevFileDataModel, MsgRecord paramMsgRecord, short paramShort)
  {
    // A temp chat that is not the current session only refreshes its status and appends nothing.
    if ((this == this.header.currentSession) || (!ChatWindowsActivity.isTempChatType(this.type)))
    {
      SimpleDateFormat localSimpleDateFormat1 = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
      SimpleDateFormat localSimpleDateFormat2 = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
      localSimpleDateFormat1.applyPattern("MM月dd日");
      localSimpleDateFormat2.applyPattern("HH:mm:ss");
      // The send time is formatted with no date, for example "09:05:07".
      String str1 = localSimpleDateFormat2.format(Long.valueOf(paramLong));
      GroupPicDataModel localGroupPicDataModel = new GroupPicDataModel();
      if (this.buddy == null)
        loadRecord();
      if (ChatWindowsActivity.isTempChatType(this.type))
      {
        if (this == this.header.currentSession)
        {
          ((BuddyRecord)this.buddy).getMessages();
          this.messages.add(new MessageItem(MessageItem$Type.Buddy, paramString1, paramString2, str1, paramArrayOfSendRevFileDataModel, paramMsgRecord, paramShort));
        }
        refreshStatus();
      } else
      { 
        if (ChatWindowsActivity.isGroupType(this.type)) {
          // Group text is taken from the group's last record and paramString2 is not used. Nothing
          // is appended when that record is null.
          MsgRecord localMsgRecord = ((QGroupInfoRecord)this.buddy).getLastMsgRecord();
          if (localMsgRecord != null) {
            Vector localVector = localMsgRecord.getPicList();
            // Pictures are loaded only for a non-empty pic list. Otherwise the item carries an
            // empty GroupPicDataModel.
            if ((localVector != null) && (localVector.size() > 0)) {
              localGroupPicDataModel.loadFromRecord(localMsgRecord);
            }
            if (this == this.header.currentSession)
              this.messages.add(new MessageItem(MessageItem$Type.Buddy, paramString1, localMsgRecord.getContent(), str1, localGroupPicDataModel));
            else
              this.messages.add(new MessageItem(MessageItem$Type.Buddy, paramString1, localMsgRecord.getContent(), str1, localGroupPicDataModel));
          }
        }
      }
    }
    else
      refreshStatus();
  }

  /**
   * Shows the item at once, stamped with the current time, then stores a body-type-4 record. The
   * file name gets ".send" appended, so "a.jpg" becomes "a.jpg.send". It stays "" when the bundle
   * is null.
   */
  public void addSendingFile(String paramString1, String paramString2, Bundle paramBundle)
  {
    String str1 = "";
    Time localTime = new Time();
    localTime.setToNow();
    String str2 = localTime.format("%H:%M:%S");
    GroupPicDataModel localGroupPicDataModel = new GroupPicDataModel();
    if (ChatWindowsActivity.isGroupType(this.type))
      localGroupPicDataModel.loadFromBundle(paramBundle);
    MessageItem localMessageItem = new MessageItem(MessageItem$Type.Self, paramString1, paramString2, str2, localGroupPicDataModel);
    this.messages.add(localMessageItem);
    String str3 = str1;
    if (paramBundle != null)
    {
      str3 = paramBundle.getString("fileRealName") + ".send";
    }
    MsgRecord localMsgRecord = MsgRecord.create(2, this.buddy.getUin(), 4, paramString2, null);
    localMsgRecord.setFileName(str3);
    this.buddy.addMsgRecord(localMsgRecord);
  }

  public void addFileMessage(String paramString1, String paramString2, SendRevFileDataModel[] paramArrayOfSendRevFileDataModel) {
    Time localTime = new Time();
    localTime.setToNow();
    String str = localTime.format("%H:%M:%S");
    MessageItem localMessageItem = new MessageItem(MessageItem$Type.Self, paramString1, paramString2, str, paramArrayOfSendRevFileDataModel);
    this.messages.add(localMessageItem);
    FileMsg docCopy = null;
    int msgType = 1;
    // Only element 0 is used. A non-null array must have at least one element, or indexing throws.
    if ((paramArrayOfSendRevFileDataModel != null) && (paramArrayOfSendRevFileDataModel[0] != null))
    {
      docCopy = paramArrayOfSendRevFileDataModel[0].getFileMsg();
      msgType = 3;
    }
    // Non-empty text is sent. Empty text with a file is only stored on the buddy. Empty text with
    // no file is displayed but never recorded.
    if ((paramString2 != null) && (paramString2.length() > 0))
    {
      if (ChatWindowsActivity.isTempChatType(this.type))
      {
         MsgRecord localMsgRecord1 = MsgRecord.create(0, this.buddy.getUin(), msgType, paramString2, docCopy);
         UICore.getQQ().saveBuddyMessage((BuddyRecord)this.buddy, localMsgRecord1);
         ((BuddyRecord)this.buddy).getMessages();
      }else if (ChatWindowsActivity.isGroupType(this.type))
      {
    	  MsgRecord localMsgRecord2 = MsgRecord.create(2, this.buddy.getUin(), msgType, paramString2, docCopy);
    	  UICore.getQQ().saveGroupMessage((QGroupInfoRecord)this.buddy, localMsgRecord2);
          ((QGroupInfoRecord)this.buddy).refreshMessages();
      }
    }
    else if (msgType == 3) {
      // Groups use 2 and buddies use 0, matching the first argument of the send paths above.
      int s = ChatWindowsActivity.isGroupType(this.type) ? 2 : 0;
      
      this.buddy.addMsgRecord(MsgRecord.create(s, this.buddy.getUin(), msgType, paramString2, docCopy));
    }
  }

  public void setActive(boolean paramBoolean)
  {
    this.active = paramBoolean;
    // Highlights the cached header image for this uin. Nothing happens if no adapter exists yet.
    if (this.header.imageAdapter != null)
      this.header.imageAdapter.setImageActive(this.uin, paramBoolean);
  }
  public Vector getMessageList() {
    return this.messages;
  }

  public void setSelected(boolean paramBoolean)
  {
    this.selected = paramBoolean;
  }

  // Rebuilds the message list from the record; on first load the entry at index 0 also carries the date.
  public Vector loadMessages()
  {
    QLog.log("wdc", "getMessages mInited: " + this.inited);
    QLog.log("wdc", "getMessages mIsDirty: " + this.dirty);
    // If the record is not read on this call, messages is returned as it stands. When the record
    // is reread after the first load, messages is not cleared, so record items are appended after
    // the existing ones.
    boolean showHead = false;
    Vector mr = null;
    if (!this.inited)
    {
      this.messages.clear();
      this.inited = true;
      this.dirty = false;
      showHead = true;
      if (ChatWindowsActivity.isTempChatType(this.type))
        mr = ((BuddyRecord)this.buddy).getMessages();
      else if (ChatWindowsActivity.isGroupType(this.type))
        mr = ((QGroupInfoRecord)this.buddy).getGroupMessages();
      else
        showHead = false;
    }
    else if ((!this.dirty) && (this != this.header.currentSession))
    {
      this.dirty=false;
      showHead=false;
    }else{
      this.dirty = false;
      showHead = false;
      if (ChatWindowsActivity.isTempChatType(this.type))
        mr = ((BuddyRecord)this.buddy).getMessages();
      else if (ChatWindowsActivity.isGroupType(this.type))
        mr = ((QGroupInfoRecord)this.buddy).getGroupMessages();
      else
        showHead = false;
    }
    
    QLog.log("wdc", "getMessages mr.size(): " + (mr != null ? mr.size() : 0));
    if ((mr != null) && (mr.size() != 0))
    {
      SimpleDateFormat localSimpleDateFormat1 = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
      SimpleDateFormat localSimpleDateFormat2 = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
      localSimpleDateFormat1.applyPattern("MM月dd日");
      localSimpleDateFormat2.applyPattern("HH:mm:ss");
      // Runs from the last index down to 0, so items are appended in reverse record order.
      for (int k = mr.size() - 1; k >= 0; k--)
      {
        String str2;
        if ((k == 0) && (showHead))
          str2 = localSimpleDateFormat1.format(Long.valueOf(((MsgRecord)mr.get(k)).getSendTime())) + localSimpleDateFormat2.format(Long.valueOf(((MsgRecord)mr.get(k)).getSendTime()));
        else
          str2 = localSimpleDateFormat2.format(Long.valueOf(((MsgRecord)mr.get(k)).getSendTime()));

        MsgRecord msr = (MsgRecord)mr.get(k);
        QLog.print("msr.getMsgBodyType() is " + msr.getMsgBodyType());
        // Body type 3 builds a one-element model array from filePath. If no FileMsg is found, that
        // slot stays null.
        if (msr.getMsgBodyType()==3)
        {
          String[] arrayOfString = new String[1];
          arrayOfString[0] = msr.filePath;
          SendRevFileDataModel[] arrayOfSendRevFileDataModel = new SendRevFileDataModel[arrayOfString.length];
          for (int m = 0; m < arrayOfSendRevFileDataModel.length; m++)
          {
            FileMsg localFileMsg = msr.fileMsg;
            if (localFileMsg == null)
              localFileMsg = SendRevFileAction.getInstance().findMessageByPath(false, arrayOfString[m]);
            if (localFileMsg != null)
            {
              Bitmap localBitmap = null;
              // State 31 writes the image to fileExtra and decodes it from there. Every other
              // state decodes a bundled resource, and only when ChatHeader.appContext is set;
              // otherwise the bitmap stays null.
              switch (localFileMsg.state)
              {
              case 28:
              case 29:
              case 30:
              case 35:
                if (ChatHeader.appContext != null)
                  localBitmap = BitmapFactory.decodeResource(this.header.getContext().getResources(), 2130838003);
                break;
              case 31:
                // The check is case-insensitive and has no dot, so any name ending "gif" or "GIF"
                // is saved whole rather than thumbnailed.
                if (!localFileMsg.fileRealName.toLowerCase().endsWith("gif"))
                  ImageUtil.saveThumbnail(ChatHeader.appContext, localFileMsg.fileRealName, localFileMsg.fileExtra, ImageLooker.thumbWidth, ImageLooker.thumbHeight);
                else
                  ImageUtil.saveImage(ChatHeader.appContext, localFileMsg.fileRealName, localFileMsg.fileExtra, false);
                localBitmap = BitmapFactory.decodeFile(localFileMsg.fileExtra);
                break;
              default:
                if (ChatHeader.appContext != null)
                  localBitmap = BitmapFactory.decodeResource(this.header.getContext().getResources(), 2130837787);
                break;
              }
              arrayOfSendRevFileDataModel[m] = new SendRevFileDataModel(localBitmap);
              arrayOfSendRevFileDataModel[m].bindFileMsg(localFileMsg);
            }
          }
          this.messages.add(new MessageItem(isSelfUin(getRecordTime(msr)) ? MessageItem$Type.Self : MessageItem$Type.Buddy,
              isSelfUin(getRecordTime(msr)) ? UICore.getInstance().getSelfNickname() : getSenderName(msr), msr.getContent(), str2,
              arrayOfSendRevFileDataModel, msr, (short)msr.getMsgBodyType()));
        }
        else
        { 
          GroupPicDataModel localGroupPicDataModel = null;
          MsgRecord localMsgRecord = (MsgRecord)mr.get(k);
          // Only body type 4 gets a picture model. All other types pass null.
          if(localMsgRecord.getMsgBodyType()==4){
            localGroupPicDataModel = new GroupPicDataModel();
            localGroupPicDataModel.loadFromRecord(localMsgRecord);
          }
          this.messages.add(new MessageItem(isSelfUin(getRecordTime(msr)) ? MessageItem$Type.Self : MessageItem$Type.Buddy,
              isSelfUin(getRecordTime(msr)) ? UICore.getInstance().getSelfNickname() : getSenderName(msr), msr.getContent(), str2,
              localGroupPicDataModel, (short)msr.getMsgBodyType()));
        }
      }
    }
    return this.messages;
  }

  long getUin()
  {
    return this.uin;
  }

  int getCount()
  {
    // Returns the buddy's face id.
    return this.buddy.getFaceId();
  }

  Bitmap getAvatar()
  {
    Bitmap localObject1;
    if (ChatWindowsActivity.isTempChatType(this.type))
    {
        // The face id is read before buddy is replaced by a fresh findBuddy result.
        int faceId = getCount();
        UICore.getInstance();
        this.buddy = QQ.findBuddy(this.uin);
        short status = ((BuddyRecord)this.buddy).getStatus();
        if (!OffLineModeController.getInstance().isOnline())
          status = 20;
        // The status is forced to 20 when not online. The avatar is highlighted unless the status
        // is 20, 40 or 0. Face ids map in threes: 0–2 give 1, 7 gives 3.
        if (status != 20 && status != 40 && status != 0)
          localObject1 = ResProvider.getAvatar(faceId / 3 + 1, true, this.uin);
        else
          localObject1 = ResProvider.getAvatar(faceId / 3 + 1, false, this.uin);

        Bitmap localObject5;
        // The member badge takes precedence. Otherwise only status 30 gets a badge, and any other
        // status returns the plain avatar.
        if (((BuddyRecord)this.buddy).isMember())
          localObject5 = ResProvider.getBitmap(2130837883);
        else {
          if (status != 30)
            return localObject1;
          localObject5 = ResProvider.getBitmap(2130838007);
        }

        // The badge is shrunk to 16×16 only for 40-pixel avatars. Otherwise it keeps its own size.
        if (localObject1.getHeight() == 40)
          localObject5 = Bitmap.createScaledBitmap(localObject5, 16, 16, false);

        // Overlay the badge at the bottom-right corner of the avatar.
        Bitmap localObject2 = Bitmap.createBitmap(localObject1.getWidth(), localObject1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(localObject2);
        localCanvas.drawBitmap(localObject1, 0.0F, 0.0F, null);
        // The +1 shifts the badge one pixel past the right and bottom edges. A 16-pixel badge on a
        // 40-pixel avatar lands at 25, so its last column and row are clipped.
        localCanvas.drawBitmap(localObject5, localObject1.getWidth() - localObject5.getWidth() + 1, localObject1.getHeight() - localObject5.getHeight() + 1, null);
        localObject1 = localObject2;
    }else if(ChatWindowsActivity.isGroupType(this.type)){
    		localObject1 = ResProvider.getDefaultAvatar();
    }else{
    	// Types other than temp chat and group have no avatar.
    	localObject1 = null;
    }
    return localObject1;
  }

  String getName()
  {
    return this.buddy.getName();
  }

  String getTitle()
  {
    if (ChatWindowsActivity.isTempChatType(this.type))
      return ((BuddyRecord)this.buddy).getDisplayName();
    if (ChatWindowsActivity.isGroupType(this.type))
      return ((QGroupInfoRecord)this.buddy).getGroupName();
    // Other types get an empty title.
    return "";
  }

  int getType()
  {
    return this.type;
  }

  boolean isActive()
  {
    return this.active;
  }
}
