/*
 * Wraps one file transfer for the chat list. bindFileMsg copies size, type and names out of a
 * FileMsg, keeps that FileMsg, and builds a PercentObj from it for progress display. A thumbnail
 * bitmap can be attached on its own. Until bindFileMsg runs, the file getters return null.
 */
package com.tencent.qqv.ui;

import android.graphics.Bitmap;

import com.tencent.gqq2010.core.comm.FileMsg;
import com.tencent.qqv.widget.PercentObj;

/**
 * 收发文件模型类
 *
 */
public class SendRevFileDataModel{

	private long fileSize;
	private int fileType;
	private String fileName;
	private String filePath;
	private FileMsg fileMsg;
	private Bitmap thumbnail;
	PercentObj percentObj;
	
	public SendRevFileDataModel(){
		
	}

	public SendRevFileDataModel(Bitmap thumbnail){
		this.thumbnail = thumbnail;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	/**
	 * Size and type are copied once, so later changes in fms do not show in them; getFileMsg still
	 * returns fms itself.
	 */
	public void bindFileMsg(FileMsg fms){
		fileSize = fms.fileSize;
		fileType = fms.fileType;
		filePath = fms.fileName;
		fileName = fms.fileDir;
		fileMsg = fms;
		percentObj = new PercentObj(fms);
	}
	
	public String getFileName(){
		return fileName;
	}
	
	public String getFilePath(){
		return filePath;
	}
	
	public FileMsg getFileMsg() {
		return fileMsg;
	}
	
	public PercentObj getPercentObj(){
		return percentObj;
	}
}
