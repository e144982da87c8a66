/*
 * Builds and tracks file and picture transfers through one shared instance. createSendPackage
 * makes outgoing transfers and createReSendPackage reopens them; both open the local file and set
 * the state from the peer's buddy type, and new ones are added to sendList. Incoming pictures get
 * a generated name and an output stream in preparePhotoSend and createRevPackage, then go into
 * receiveList. The find and remove methods scan those two lists, choosing the send list when their
 * flag is true. Static helpers build photo directories, names and paths.
 */
package com.tencent.qqv;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.tencent.gqq2010.core.comm.FileMsg;
import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.utils.FileSystemTool;
import com.tencent.gqq2010.utils.QLog;
import com.tencent.gqq2010.utils.QQInputStream;
import com.tencent.gqq2010.utils.QQOutputStream;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 发送、接收文件（图片）处理操作
 * 
 */
public class SendRevFileAction {
	/**
	 * Built during class initialization, so the constructor sets todayDate before any static
	 * method runs; todayDate has no initializer of its own, so that value stays.
	 */
	private static final SendRevFileAction instance = new SendRevFileAction();
	/**
	 * Counts the names handed out by generatePhotoName within the day held in todayDate; it resets
	 * to 1 when the day changes.
	 */
	private static long photoSequence = 1;
	static String todayDate;

	private ArrayList sendList;

	private ArrayList receiveList;

	/**
	 * 初始化
	 */
	private SendRevFileAction() {
		sendList = new ArrayList();
		receiveList = new ArrayList();
		Date date = new Date();
		todayDate = new SimpleDateFormat("yyyyMMdd").format(date);
	}

	/**
	 * 创建需要发送的文件（图片）数据包
	 * 
	 * @param sendTo
	 *            QQ号码
	 * @param file
	 *            文件（图片）路径
	 * @param fileName
	 *            文件（图片）名称
	 */
	private FileMsg createSendPackage(long sendTo, String file, String fileName, int from, boolean photo) {
		String photoDir;
		// The path is split at its last "/": "/x/y/pic.jpg" gives the name "pic.jpg" and the
		// directory "/x/y/", with the trailing slash kept.
		int fileDir = file.lastIndexOf("/") + 1;
		String dir = file.substring(fileDir, file.length());
		photoDir = file.substring(0, file.lastIndexOf("/") + 1);
		int hp = FileSystemTool.openFile(dir, photoDir, 1, false);
		FileMsg fileMsg = new FileMsg();
		fileMsg.selfUin = QQ.getSelfUin();
		fileMsg.oppositeUin = sendTo;
		fileMsg.inputStream = new QQInputStream(hp);
		fileMsg.fileName = dir;
		fileMsg.fileDir = photoDir;
		fileMsg.sendOrRecv = 0;

		// A blank name falls back to the file's path relative to external storage; the +1 skips
		// the slash after the storage root, so file must lie under that root.
		if ((fileName == null) || ("".equalsIgnoreCase(fileName.trim()))) {
			fileName = photoDir.substring(Environment.getExternalStorageDirectory().getPath().length() + 1) + "/" + dir;
		}
		fileMsg.fileRealName = fileName;

		fileMsg.fileSize = fileMsg.inputStream.getSize();
		fileMsg.fileType = from;

		// A size of zero or less returns null before the message is added to sendList.
		if (fileMsg.fileSize <= 0L) {
			QLog.log("stop file trans... file size < = 0");
			fileMsg = null;
			return fileMsg;
		}
		// 根据用户信息设置消息发送方式
		UICore.getQQ();
		BuddyRecord buddyRecord = QQ.findBuddy(fileMsg.oppositeUin);
		// A buddy of type 30 or 10 forces the photo path whether or not it is temporary; other
		// buddies keep the caller's flag.
		if (!buddyRecord.isTempBuddy() && (buddyRecord.getType() == 30 || buddyRecord.getType() == 10)) {
			photo = true;
		} else if (buddyRecord.isTempBuddy() && (buddyRecord.getType() == 30 || buddyRecord.getType() == 10)) {
			photo = true;
		}
		fileMsg.inProgress = photo;
		// Non-photo sends become offline transfers with fileType 1 and state 2. Photo sends keep
		// state 2 for fileType 2 and use 0 otherwise.
		if (!photo) {
			fileMsg.fileType = 1;
			fileMsg.state = 2;// 离线文件
		} else {
			if (fileMsg.fileType == 2) {
				fileMsg.state = 2;
			} else {
				fileMsg.state = 0;
			}
		}

		QLog.log("SendRevFileAction", "createSendPackage =" + fileMsg.toString());
		sendList.add(fileMsg);
		return fileMsg;
	}

	/**
	 * 返回操作对象
	 * 
	 * @return instance 操作对象
	 */
	public final static SendRevFileAction getInstance() {
		return instance;
	}

	/**
	 * File URIs give their path directly, and content URIs are resolved through the _data column
	 * of their first row; any other scheme returns an empty string.
	 */
	public static String getPathFromUri(Activity activity, Uri uri) {
		String selectedImagePath = "";
		if ("file".equals(uri.getScheme())) {
			selectedImagePath = uri.getPath();
		} else if ("content".equals(uri.getScheme())) {
			String[] filePathColumn = { "_data" };
			Cursor cursor = activity.managedQuery(uri, filePathColumn, null, null, null);
			int columnIndex = cursor.getColumnIndexOrThrow("_data");
			cursor.moveToFirst();
			selectedImagePath = cursor.getString(columnIndex);
		}
		return selectedImagePath;
	}

	public static String getPhotoDir(String sub) {
		// Creates the root and then the sub directory if either is absent. The result is absolute
		// and ends with "/", so getPhotoPath and getThumbnailPath append names directly.
		File dir = new File(FileMsg.rootDir);
		if (!dir.isDirectory()) {
			dir.mkdir();
		}

		dir = new File(FileMsg.rootDir + sub + "/");
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}

		return dir.getAbsolutePath() + "/";
	}

	public static String getPhotoPath(String dirName, String fileName) {
		return getPhotoDir(dirName) + fileName;
	}

	/**
	 * 为图片生成名称：时间戳加当天的序号
	 * 
	 * @param photo
	 *            true 为发送的图片名称，false 为接收的图片名称
	 * 
	 * @return 生成的图片名称
	 */

	public static String generatePhotoName(boolean photo) {
		Date date = new Date();
		String sDate = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
		// The name uses the counter before it changes. If sDate contains todayDate the counter
		// goes up, so 3 gives the suffix _3 and leaves 4. A new day resets it to 1 and stores the
		// first eight chars of sDate as todayDate.
		String fileName = sDate + "_" + photoSequence;
		if (-1 != sDate.indexOf(todayDate)) {
			photoSequence++;
		} else {
			photoSequence = 1;
			todayDate = sDate.subSequence(0, todayDate.length()).toString();
		}
		if (photo == true) {
			return ("SendPhoto_" + fileName);
		} else {
			return ("RevPhoto_" + fileName);
		}
	}

	public static String getThumbnailPath(FileMsg msg) {
		return getPhotoDir(QQ.getSelfUin() + "/photo/thumbnail/") + msg.fileName;
	}

	/**
	 * 创建需要发送的文件数据包
	 * 
	 * @param sendTo
	 *            对方QQ号
	 * @param file
	 *            文件完整路径
	 * @param fileName
	 *            文件名称
	 */
	public FileMsg createSendMessage(long sendTo, String file, String fileName) {
		return createSendPackage(sendTo, file, fileName, 2, false);
	}

	public FileMsg createReSendPackage(Context context, FileMsg file) {
		// Reuses an existing message: after reset it reopens the same file from fileDir and
		// fileName and takes a fresh size. Unlike createSendPackage, it does not add the message
		// to sendList.
		file.reset();
		file.sendOrRecv = 0;

		int hp = FileSystemTool.openFile(file.fileName, file.fileDir, 1, false);
		file.inputStream = new QQInputStream(hp);

		file.fileSize = file.inputStream.getSize();

		boolean photo = false;

		// 根据用户信息设置消息发送方式
		UICore.getQQ();
		BuddyRecord buddyRecord = QQ.findBuddy(file.oppositeUin);
		if (!buddyRecord.isTempBuddy() && (buddyRecord.getType() == 30 || buddyRecord.getType() == 10)) {
			photo = true;
		} else if (buddyRecord.isTempBuddy() && (buddyRecord.getType() == 30 || buddyRecord.getType() == 10)) {
			photo = true;
		}
		file.inProgress = photo;
		// fileType is fixed at 2 here, whatever the earlier transfer used.
		file.fileType = 2;
		if (!photo) {
			file.state = 2;// 离线文件
		} else {
			if (file.fileType == 2) {
				file.state = 2;
			} else {
				file.state = 0;
			}
		}
		QLog.log("SendRevFileAction", "createReSendPackage =" + file.toString());
		return file;
	}

	/**
	 * Returns the first message whose record's peer uin matches, or null for an empty list or no
	 * match.
	 */
	public FileMsg findMessageByUin(boolean sendOrRecv, long peerUin) {
		List list;
		if (sendOrRecv) {
			list = sendList;
		} else {
			list = receiveList;
		}
		if (list == null || list.isEmpty()) {
			return null;
		}
		Iterator iterator = list.iterator();
		FileMsg message;
		do {
			if (!iterator.hasNext()) {
				return null;
			}
			message = (FileMsg) iterator.next();
		} while (peerUin != message.getMsgRecord().getPeerUin());
		return message;
	}

	/**
	 * Compares fileRealName ignoring case; the first hit wins.
	 */
	public FileMsg findMessageByPath(boolean sendOrRecv, String fileName) {
		List list;
		if (sendOrRecv) {
			list = sendList;
		} else {
			list = receiveList;
		}
		if (list == null || list.isEmpty()) {
			return null;
		}
		Iterator iterator = list.iterator();
		FileMsg fileMsg;
		do {
			if (!iterator.hasNext()) {
				return null;
			}
			fileMsg = (FileMsg) iterator.next();
		} while (!fileName.equalsIgnoreCase(fileMsg.fileRealName));
		return fileMsg;
	}

	/** The transfer of that file id in the send (true) or receive list, or null. */
	public FileMsg findMessageById(boolean sendOrRecv, int fileId) {
		List list = sendOrRecv ? sendList : receiveList;
		if (list == null) {
			return null;
		}
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			FileMsg fileMsg = (FileMsg) iterator.next();
			if (fileMsg.getFileId() == fileId) {
				return fileMsg;
			}
		}
		return null;
	}

	public boolean preparePhotoSend(FileMsg msg) {
		String fileExt = ".jpg";
		
		// A name ending in .gif, in any letter case, keeps that extension; every other name is
		// saved as .jpg.
		if (msg.fileName != null && msg.fileName.toLowerCase().endsWith(".gif")) {
			fileExt = ".gif";
		}
		
		// The received picture is renamed to peerUin_RevPhoto_<timestamp>_<n> under selfUin/photo,
		// so the sender's name is not reused on disk.
		msg.fileName = msg.oppositeUin + "_" + generatePhotoName(false) + fileExt;
		msg.fileType = 2;

		String photoDir = getPhotoDir(QQ.getSelfUin() + "/photo");
		msg.fileDir = photoDir;
		msg.fileRealName = photoDir + "/" + msg.fileName;
		return createRevPackage(msg, photoDir);
	}

	/**
	 * 创建接收的图片数据包
	 */
	public boolean createRevPackage(FileMsg msg, String photoDir) {
		if (msg != null) {
			int hp = FileSystemTool.openFile(msg.fileName, photoDir, 4, false);

			msg.outputStream = new QQOutputStream(hp);
			// sendOrRecv 1 marks a download, matching the 0 set on sends; once added, the message
			// can be found in receiveList.
			msg.sendOrRecv = 1;
			QLog.log("SendRevFileAction", "createRevPackage =" + msg.toString());
			receiveList.add(msg);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 删除图片消息
	 * 
	 * @param isSendList
	 *            true：在已发送的列表中删除一项 false：在已接收的列表中删除一项
	 * @param id
	 *            FileMsg中的 fileId
	 * @return 是否删除成功
	 */
	public boolean removeMessage(boolean isSendList, int id) {
		List list;
		if (isSendList) {
			list = sendList;
		} else {
			list = receiveList;
		}
		if (list == null || list.isEmpty()) {
			return false;
		}
		Iterator iterator = list.iterator();
		FileMsg message;
		do {
			if (!iterator.hasNext()) {
				return false;
			}
			message = (FileMsg) iterator.next();
		} while (id != message.fileId);
		// Returns whether the list changed; an empty list or a missing id gives false.
		return list.remove(message);
	}

}
