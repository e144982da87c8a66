/*
 * Routes picture transfers onto the main thread through one shared Handler. Sends go through
 * dispatchFileMessage as message 0, and sendFileMessage first reopens the file. Received
 * announcements go through onFileReceived, which cancels, accepts, or prepares the download and
 * posts message 1. handleMessage then hands sends to the core and saves a chat record for
 * receipts.
 */
package com.tencent.qqv;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.gqq2010.core.comm.FileMsg;
import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.gqq2010.core.im.MsgRecord;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.utils.QLog;

/**
 * 向对方的发送和接收图片的消息处理器
 * 
 */
public class SendRevFileHandler extends Handler {
	private static final SendRevFileHandler instance = new SendRevFileHandler();

	/**
	 * 重发图片
	 * 
	 * @param file
	 */
	public void sendFileMessage(Context context, FileMsg file) {
		SendRevFileAction.getInstance().createReSendPackage(context, file);
		dispatchFileMessage(file);
	}

	/**
	 * 发送图片
	 * 
	 * @param file
	 */
	public void dispatchFileMessage(FileMsg file) {
		Message message = new Message();
		message.obj = file;
		message.what = 0;
		sendMessage(message);
	}

	/**
	 * 返回操作对象
	 * 
	 * @return instance 操作对象
	 */
	public final static SendRevFileHandler getInstance() {
		return instance;
	}

	private SendRevFileHandler() {
		// Bound to the main thread: the core may load this class first from a network thread.
		super(Looper.getMainLooper());
	}

	/**
	 * 接收到图片的发送请求
	 * 
	 * @param file
	 *            FileMsg对象
	 */
	public void onFileReceived(FileMsg file) {
		QLog.log("SendRevFileHandler", file.toString());
		
		// Only fileType 2 (pictures) is taken, and anything else is cancelled. An existing
		// outputStream means preparePhotoSend already ran for this file, so it is added as an
		// offline file instead of being prepared again.
		if (file.fileType != 2) {
			UICore.getQQ().cancelOffLineFile(file);
			QLog.log("Current object type is not pic.");
		} else if (file.outputStream != null) {
			// announced already: its download address has come, so it is accepted
			UICore.getQQ().addOffLineFile(file);
		} else if (SendRevFileAction.getInstance().preparePhotoSend(file)) {
			Message message = new Message();
			message.obj = file;
			message.what = 1;
			sendMessage(message);
		}
	}

	@Override
	public void handleMessage(Message message) {
		int msgType = message.what;
		FileMsg oMessage = (FileMsg) message.obj;

		switch (msgType) {
		case 0: // 发送
			QLog.trace("**SendRevFileHandler** FILE_SEND");
			UICore.getQQ();
			BuddyRecord buddyRecord = QQ.findBuddy(oMessage.oppositeUin);
			long buddyQq = buddyRecord.getUin();
			long offBuddyQq = buddyRecord.getSessionUin();
			UICore.getQQ().sendOffLineFile(buddyQq, offBuddyQq, oMessage);
			break;
		case 1: // 接收
			QLog.trace("**SendRevFileHandler** FILE_RECV");
			// 创建要保存的消息
			if (Environment.getExternalStorageDirectory() == null) {
				MsgRecord msgRecored = new MsgRecord(0, oMessage.oppositeUin, QQ.getSelfUin(), 1, "对方发送了图片,SD卡不存在无法接受图片!");
				UICore.getQQ().saveMessage(oMessage.oppositeUin, msgRecored);
				UICore.getQQ().addOffLineFile(oMessage);
				break;
			}
			// Record type 3 carries the FileMsg itself, while the type 1 record above carries only
			// text.
			MsgRecord msgRecored = new MsgRecord(0, oMessage.oppositeUin, QQ.getSelfUin(), 3, "", oMessage);
			// 保存图片消息
			UICore.getQQ().saveMessage(oMessage.oppositeUin, msgRecored);
			break;
		default:
			break;
		}
	}
}
