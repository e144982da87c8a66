/*
 * One row of a chat list: its Type and Position, title and text strings, time, status and flags,
 * and optionally attached file models or a group picture model. The constructors differ in which
 * of these they fill. The one taking a MsgRecord also derives status, direction and messageKey
 * from that record. hasFiles and hasPicContent tell a renderer which kind of attachment the row
 * carries.
 */
package com.tencent.qqv.ui;

import com.tencent.gqq2010.core.im.MsgRecord;

public class MessageItem {

	private String title = "";

	private String subtitle = "";

	private String summary = "";

	private String content = "";

	private long timestamp; // message send/receive time
	
	private String remark = null;

	Type type;
	
	/**
	 * Stays 1 for every constructor except the MsgRecord one.
	 */
	private int status = 1; //消息状态
	
	/**
	 * Constructors without a Position argument leave Common.
	 */
	Position position = Position.Common;
	
	private short flags = 0;
	
	private SendRevFileDataModel[] files = null; // 文件数据
	
	private GroupPicDataModel picData = null;
	
	/**
	 * Set only through setIndex; the constructors leave it 0.
	 */
	private int index;

	/** The record's message type: 5 a video request to this user, 6 a video notice of the user's own. */
	private int direction;

	/** 1 once the row's notice has been handed on. */
	private int notifyState;

	/** The uin the row's record comes from. */
	private long messageKey;
	
	public String getTitle() {
		return title;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setFlags(short flags) {
		this.flags = flags;
	}

	public MessageItem(Type type, String title, String subtitle, String content) {
		this.type = type;
		this.title = title;
		this.subtitle = subtitle;
		this.content = content;
	}

	public MessageItem(Type type, String title, String subtitle,
			String content, Position position) {
		this.position = position;
		this.type = type;
		this.title = title;
		this.subtitle = subtitle;
		this.content = content;
	}

	public MessageItem(Type type, String title, String subtitle,
			String content, Position position, GroupPicDataModel pdm) {
		this.position = position;
		this.type = type;
		this.title = title;
		this.subtitle = subtitle;
		this.content = content;
		this.picData = pdm;
	}
	
	public MessageItem(Type type, String title, String subtitle, String summary,
			String content, Position position, short flags) {
		this.position = position;
		this.type = type;
		this.title = title;
		this.subtitle = subtitle;
		this.summary = summary;
		this.content = content;
		this.flags = flags;
	}

	public MessageItem(Type type, String title, String subtitle,
			String content, short flags) {
		this.type = type;
		this.title = title;
		this.subtitle = subtitle;
		this.content = content;
		this.flags = flags;
	}
	
	public MessageItem(Type type, String title, String subtitle,
			String content, Position position, short flags){
		this.position = position;
		this.type = type;
		this.title = title;
		this.subtitle = subtitle;
		this.content = content;
		this.flags = flags;
	}

	public MessageItem(Type type, String title, String subtitle,
			String content, SendRevFileDataModel[] sfdms) {
		
		this(type,title,subtitle,content);
		this.files = sfdms;
	}

	public MessageItem(Type type, String title, String subtitle,
			String content, SendRevFileDataModel[] sfdms, MsgRecord r, short flags) {
		
		this(type,title,subtitle,content,flags);
		this.files = sfdms;
		if(hasFiles()){
			// file messages always start with status 3
			status = 3;
		}else{
			// Without files, status is copied from the record; with a null record it stays 1.
			if(r != null)
				status = r.getState();
		}
		// With no record, direction falls back to the flags value, so flags 6 gives direction 6,
		// and messageKey stays 0.
		direction = r != null ? r.getMsgType() : flags;
		if (r != null) {
			messageKey = r.getSenderUin();
		}
	}
	
	public MessageItem(Type type, String title, String subtitle,
			String content,GroupPicDataModel pdm){
		this(type,title,subtitle,content);
		picData = pdm;
	}
	
	public MessageItem(Type type, String title, String subtitle,
			String content,GroupPicDataModel pdm,short flags){
		this(type,title,subtitle,content,flags);
		picData = pdm;
	}
	
	public String getSummary() {
		return summary;
	}

	public String getSubtitle() {
		return subtitle;
	}

	/** The text: every constructor takes (title, text, time), storing the text as subtitle. */
	public String getContent() {
		return subtitle;
	}

	/** The time text, the constructors' fourth text argument. */
	public String getTime() {
		return content;
	}

	public int getDirection() {
		return direction;
	}

	public int getNotifyState() {
		return notifyState;
	}

	public void setNotifyState(int notifyState) {
		this.notifyState = notifyState;
	}

	public long getMessageKey() {
		return messageKey;
	}

	public void setMessageKey(long messageKey) {
		this.messageKey = messageKey;
	}

	public Type getType() {
		return type;
	}

	public Position getPosition() {
		return position;
	}

	public short getFlags() {

		return flags;
	}

	public long getTimestamp() {
		return timestamp;
	}
	
	public String getRemark() {
		return remark;
	}

	public boolean hasFiles() {
		// Only the first slot is examined: an array whose first slot is null counts as having no
		// files.
		if(files != null && files[0] != null)
			return true;
		return false;
	}

	/**
	 * A picture model counts as content if its preview list is non-empty or its file name is
	 * non-empty; a model with neither counts as none.
	 */
	public boolean hasPicContent(){
		if(picData != null){
			if(picData.getPreviewList() != null && picData.getPreviewList().size() > 0)
				return true;
			if(picData.getFileName() != null && picData.getFileName().length() > 0)
				return true;
		}
		return false;
	}
	public SendRevFileDataModel[] getFiles() {
		return files;
	}
	
	public int getIndex(){
		return index;
	}
	
	public GroupPicDataModel getPicData(){
		return picData;
	}

    /**
     * typeInt is a fixed code separate from the ordinal: Reserved has typeInt 255 but ordinal 4.
     */
    public static enum Type {
      Chat_Date(0), His_Date(1), Self(2), Buddy(3), Reserved(255);

      final int typeInt;

      Type(int type)
      {
        this.typeInt = type;
      }
    }

    /**
     * As in Type, typeInt is fixed per constant, while Single has ordinal 3.
     */
    public static enum Position {
      Common(0), First(1), Last(2), Single(3), Reserved(255);

      final int typeInt;

      Position(int type)
      {
        this.typeInt = type;
      }
    }
}
