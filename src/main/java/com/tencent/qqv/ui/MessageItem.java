package com.tencent.qqv.ui;

import com.tencent.gqq2010.core.im.MsgRecord;

/**
 * One row of the chat list. Text fields default to "", but constructors store whatever they are
 * given, including null.
 */
public class MessageItem {

	private String title = "";

	private String subtitle = "";

	private String summary = "";

	private String content = "";

	private long timestamp; // message send/receive time
	
	private String remark = null;

	MessageItem$Type type;
	
	/**
	 * Defaults to 1. Only the constructor that takes a MsgRecord changes it.
	 */
	private int status = 1; //消息状态
	
	/**
	 * Stays Common unless a constructor passes a position.
	 */
	MessageItem$Position position = MessageItem$Position.Common;
	
	private short flags = 0;
	
	private SendRevFileDataModel[] files = null; // 文件数据
	
	private GroupPicDataModel picData = null;
	
	private int index;
	
	public String getTitle() {
		return title;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setPosition(MessageItem$Position position) {
		this.position = position;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setFlags(short flags) {
		this.flags = flags;
	}

	public MessageItem(MessageItem$Type type, String title, String subtitle, String content) {
		this.type = type;
		this.title = title;
		this.subtitle = subtitle;
		this.content = content;
	}

	public MessageItem(MessageItem$Type type, String title, String subtitle,
			String content, MessageItem$Position position) {
		this.position = position;
		this.type = type;
		this.title = title;
		this.subtitle = subtitle;
		this.content = content;
	}

	public MessageItem(MessageItem$Type type, String title, String subtitle,
			String content, MessageItem$Position position, GroupPicDataModel pdm) {
		this.position = position;
		this.type = type;
		this.title = title;
		this.subtitle = subtitle;
		this.content = content;
		this.picData = pdm;
	}
	
	public MessageItem(MessageItem$Type type, String title, String subtitle, String summary,
			String content, MessageItem$Position position, short flags) {
		this.position = position;
		this.type = type;
		this.title = title;
		this.subtitle = subtitle;
		this.summary = summary;
		this.content = content;
		this.flags = flags;
	}

	public MessageItem(MessageItem$Type type, String title, String subtitle,
			String content, short flags) {
		this.type = type;
		this.title = title;
		this.subtitle = subtitle;
		this.content = content;
		this.flags = flags;
	}
	
	public MessageItem(MessageItem$Type type, String title, String subtitle,
			String content, MessageItem$Position position, short flags){
		this.position = position;
		this.type = type;
		this.title = title;
		this.subtitle = subtitle;
		this.content = content;
		this.flags = flags;
	}

	/**
	 * Attaches files without touching status, which stays 1.
	 */
	public MessageItem(MessageItem$Type type, String title, String subtitle,
			String content, SendRevFileDataModel[] sfdms) {
		
		this(type,title,subtitle,content);
		this.files = sfdms;
	}

	/**
	 * With files present, status is always 3 and r is ignored. Without files, status comes from r,
	 * or stays 1 when r is null.
	 */
	public MessageItem(MessageItem$Type type, String title, String subtitle,
			String content, SendRevFileDataModel[] sfdms, MsgRecord r, short flags) {
		
		this(type,title,subtitle,content,flags);
		this.files = sfdms;
		if(hasFiles()){
			// file messages always start with status 3
			status = 3;
		}else{
			if(r != null)
				status = r.getStatus();
		}
	}
	
	public MessageItem(MessageItem$Type type, String title, String subtitle,
			String content,GroupPicDataModel pdm){
		this(type,title,subtitle,content);
		picData = pdm;
	}
	
	public MessageItem(MessageItem$Type type, String title, String subtitle,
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

	public String getContent() {
		return content;
	}

	public MessageItem$Type getType() {
		return type;
	}

	public MessageItem$Position getPosition() {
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

	/**
	 * Expects files to be null or to have at least one slot; only files[0] decides the result.
	 */
	public boolean hasFiles() {
		if(files != null && files[0] != null)
			return true;
		return false;
	}

	/**
	 * True when the picture data has a non-empty preview list or a non-empty file name. A null
	 * picData gives false.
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
}
