/*
 * Runs one offline file transfer at a time for the IM client, either sending or receiving, and
 * keeps it in the shared curFileMsg. IM command replies arrive through onImMessage and HTTP
 * replies through handleData and handleError. Both advance the transfer by setting its numeric
 * state and passing it to handleRelayMsg, which updates history, listeners, the database and the
 * UI. Sending hashes the file, obtains a signature and an upload grant from the server, then posts
 * chunks; each confirmed Range decides the next chunk. Receiving downloads XOR-encoded Range
 * chunks. Nothing here calls checkTransferTimeout, so it must be polled from outside for idle
 * timeouts to fire and for the first upload chunk to start.
 */
package com.tencent.gqq2010.core.im;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.tencent.gqq2010.DefaultSetting;
import com.tencent.gqq2010.core.comm.CommEngine;
import com.tencent.gqq2010.core.comm.FileMsg;
import com.tencent.gqq2010.core.comm.ImListener;
import com.tencent.gqq2010.core.comm.struct.CCHead;
import com.tencent.gqq2010.core.comm.struct.ImMsg;
import com.tencent.gqq2010.core.comm.struct.OLFileCCMsg;
import com.tencent.gqq2010.core.comm.struct.OLFileInteractionCCMsg;
import com.tencent.gqq2010.core.comm.struct.OfflineFileMsg;
import com.tencent.gqq2010.core.config.Config;
import com.tencent.gqq2010.net.HttpMsg;
import com.tencent.gqq2010.net.IProcessor;
import com.tencent.gqq2010.utils.PkgTools;
import com.tencent.gqq2010.utils.QLog;
import com.tencent.gqq2010.utils.QQOutputStream;
import com.tencent.gqq2010.utils.db.SQLiteManager;
import com.tencent.gqq2010.utils.encrypt.MD5;
import com.tencent.qqv.BasicUIHandler;
import com.tencent.qqv.SendRevFileAction;
import com.tencent.qqv.UICore;
import com.tencent.qqv.ui.ChatHeader;

import java.io.File;
import java.util.Random;
import java.util.Vector;

/**
 * 离线文件传输的控制逻辑
 * 
 */

public class OffLineFileController implements ImListener, IProcessor {
	/**
	 * Zero-length array used only as a monitor; the synchronized blocks on it guard curFileMsg and
	 * the transfer fields changed by IM, HTTP and timer callbacks.
	 */
	private int[] lock = new int[0];

	/**
	 * Shared by all instances and incremented in the constructor without synchronization, giving
	 * each controller a sequential instanceId.
	 */
	private static long instanceCounter = 0;

	/**
	 * Static, so one handler receives progress for every controller: what 0 after each confirmed
	 * upload chunk, what 1 when the upload is complete. It may be null, so every send checks it
	 * first.
	 */
	private static Handler uiHandler;

	/**
	 * Holds at most five outgoing files; when full, addFileMsgToVec drops the oldest entry, and
	 * releaseFileMsg removes entries.
	 */
	private Vector fileMsgList = new Vector();

	private FileTransListener transListener = null;

	/**
	 * While true, checkTransferTimeout measures idle time from timerStart; stopTimer clears both
	 * fields.
	 */
	private boolean timerRunning = false;

	private long controllerId = -1;

	private long timerStart = 0;

	/**
	 * Set once a paged list query (listType 5) reports that there are no more pages or returns no
	 * files.
	 */
	private boolean queryFinished = false;

	/**
	 * Set by finishFileTransfer and by state 12 in handleRelayMsg; nothing here resets it to
	 * false.
	 */
	private boolean finished = false;

	private long instanceId = -1;

	/**
	 * The single active transfer; null means idle. Incoming offers are refused while it is
	 * non-null, and several public methods dereference it without a null check.
	 */
	public FileMsg curFileMsg;

	int sendMode = 0;

	/**
	 * Used only for the random step that advances displayed upload progress in
	 * checkTransferTimeout.
	 */
	private Random random;

	/**
	 * Taken from the second byte of the first download chunk and reused to decode every later
	 * chunk of the same download.
	 */
	private int xorKey;

	public OffLineFileController(long id) {
		controllerId = id;
		instanceId = instanceCounter++;
		random = new Random();
	}

	/**
	 * 请求WAP端单个离线文件的信息
	 */
	private void sendWapFileRequest(long friendUin, String uuid, int fileType) {
		QLog.log("notifyWapUpdateSingleOLFile friendUin is " + friendUin);
		// Sends the query as a plain GET with this object as processor, so the reply comes back
		// through handleData; the shared WAP request always passes file type 2 here.
		String url = "http://wap.messenger.example/active/mobile/sendFromMobile/onewayRequest?type=getfile&buddyuin="
				+ friendUin + "&uuid=" + uuid + "&filetype=" + fileType;

		url = Config.buildSessionUrl(url, 4, "");
		QQManager.httpCommunicator.enqueue(new HttpMsg(url, null, this));
	}

	/**
	 * 设置消息Handler
	 * 
	 * @param handle
	 */
	public static void setUiHandler(Handler handle) {
		uiHandler = handle;
	}

	/**
	 * 发送文件状态命令
	 */
	private void sendFileStateCmd(FileMsg fileMsg, byte cmd) {
		// Sends the file's MD5 as raw bytes so the peer can match the command to a file; used for
		// the state-3 notice in checkTransferTimeout and for the cancel commands 3/7 in
		// cancelRecvFile.
		QQ.commEngine.sendCCTypedBytes(fileMsg.oppositeUin, (byte) cmd, PkgTools.hexStringToBytes(fileMsg.fileMd5),
				this);
	}

	private void prepareChunk(FileMsg fileMsg, long pos, int trunkLen) {
		if (fileMsg != null && fileMsg.inputStream != null) {
			// The stream position is derived as size minus remaining. Example: size 25000 with
			// 24000 remaining gives position 1000; with bytesOffset 1024 the stream skips 24
			// bytes. A stream ahead of bytesOffset is never rewound, and a failed skip is ignored
			// before reading.
			if (fileMsg.bytesOffset > (fileMsg.inputStream.getSize() - fileMsg.inputStream
					.getRemaining())) {
				try {
					fileMsg.inputStream
							.skip(fileMsg.bytesOffset
									- (fileMsg.inputStream.getSize() - fileMsg.inputStream
											.getRemaining()));
				} catch (Exception ex) {

				}
			}
			fileMsg.chunkData = fileMsg.inputStream
					.readPart(trunkLen);
			// The offset the server should confirm after this chunk; checkTransferTimeout lets
			// displaySize approach it.
			fileMsg.targetUploadSize = fileMsg.bytesOffset + trunkLen;
		}
	}

	private void cancelHttpMsg(FileMsg fileMsg) {
		QQManager.httpCommunicator.cancelMsg(fileMsg.requestHandle);
	}

	private void doSendUpload(FileMsg fileMsg) {
		// Always sends the bytes already in chunkData, so the retry in handleError resends the
		// same chunk from the same offset. The Range is "bytes=<offset>-" and bmd5 is the hex MD5
		// of the chunk alone.
		HttpMsg msg = createUploadRequest(fileMsg.reqUrl, fileMsg.uKey,
				fileMsg.fileMd5, fileMsg
						.inputStream.getSize()
						+ "", "bytes=" + fileMsg.bytesOffset + "-", PkgTools
						.toHexString(MD5.digest(fileMsg.chunkData)),
				fileMsg.chunkData, this);

		// Every caller passes curFileMsg, so this is the same object. handleData recognizes upload
		// replies by comparing the request against this field.
		curFileMsg.uploadHttpMsg = msg;

		QLog.log("doSendUploadHttpMsg .Start upload file .current fakeTargetUploadSize is "
						+ fileMsg.targetUploadSize);
		notifyFileStateChange(fileMsg);
		msg.setFileTransfer(true);
		// The handle is kept so that cancelHttpMsg can withdraw the pending upload.
		fileMsg.requestHandle = QQManager.httpCommunicator.enqueue(msg);
		QLog.log("doSendUploadHttpMsg .Start upload file .current url is "
				+ fileMsg.reqUrl);
	}

	private void addFileHistory(FileMsg fileMsg) {
		QLog.log("addFileHistory " + fileMsg);
		// On the receiving side, a partial file is deleted unless the state is 31 (download
		// complete); a completed file is only closed and kept. The listener is notified in every
		// case.
		if (fileMsg.outputStream != null) {
			String path = fileMsg.outputStream.getPath();
			if (path != null && path.length() > 0
					&& fileMsg.getState() != 31) {
				fileMsg.outputStream.delete();
				fileMsg.outputStream = null;
			} else if (path != null && path.length() > 0) {
				fileMsg.outputStream.close();
				fileMsg.outputStream = null;
			}
		} else if (fileMsg.inputStream != null) {
			String path = fileMsg.inputStream.getPath();
			if (path != null && path.length() > 0) {
				fileMsg.inputStream.close2();
				fileMsg.inputStream = null;
			}
		}
		if (transListener != null) {
			transListener.onFileHistory(fileMsg.oppositeUin,
					fileMsg);
		}
	}

	private void addFileMsg(FileMsg fileMsg) {
		addFileMsgToVec(fileMsg);
		QLog.log("addFileMsg......");
		if (transListener != null) {
			if (transListener.onAddFile(
					fileMsg.oppositeUin, fileMsg)) {
				return;
			}
		}
	}

	private void notifyFileStateChange(FileMsg fileMsg) {
		// Three consumers see every change: the chat header, the basic UI handler (message 1000
		// carrying the FileMsg) and, for final states, the database record.
		Message updateUiMsg = new Message();

		ChatHeader.getInstance(null, null).updateFileMsg(fileMsg);

		updateUiMsg.what = 1000;
		updateUiMsg.obj = fileMsg;

		((BasicUIHandler) QQ.basicEventHandler).getHandler().sendMessage(
				updateUiMsg);
		MsgRecord item = fileMsg.getMsgRecord();
		// Final states store their state and end the transfer; 6 (upload done) and 31 (download
		// done) also store fileRealName as the path. handleRelayMsg may already have called
		// finishFileTransfer, and a second call only stops the timer again and sets finished.
		switch (fileMsg.getState()) {
		case 1:
		case 4:
		case 5:
		case 10:
		case 21:
		case 22:
		case 23:
		case 24:
		case 26:
		case 27:
		case 36:
		case 37:
		case 38:
		case 39:
			if (item != null) {
				item.setState(fileMsg.getState());
				item.save(SQLiteManager.getMainDatabase());
			}
			finishFileTransfer();
			break;
		case 6:
		case 31:
			if (item != null) {
				item.setPath(fileMsg.fileRealName);
				item.setState(fileMsg.getState());
				item.save(SQLiteManager.getMainDatabase());
			}
			finishFileTransfer();
			break;
		}
	}

	/**
	 * 释放文件信息
	 * 
	 * @param fileMsg
	 */
	private void releaseFileMsg(FileMsg fileMsg) {
		// Closes both streams and drops the file from the list without writing history;
		// handleRelayMsg uses it for refused and removed files.
		if (fileMsg.inputStream != null) {
			fileMsg.inputStream.close2();
			fileMsg.inputStream = null;
		}

		if (fileMsg.outputStream != null) {
			fileMsg.outputStream.close();
			fileMsg.outputStream = null;
		}
		if (fileMsgList != null) {
			fileMsgList.removeElement(fileMsg);
		}
	}

	/**
	 * 添加文件到发送列表
	 * 
	 * @param fileMsg
	 */
	private void addFileMsgToVec(FileMsg fileMsg) {
		QLog.log("addFileMsgToVec " + fileMsg.fileName);
		// Only outgoing files (sendOrRecv 0) of a transType other than 1 that are not yet listed
		// are added; a listed item for which isSameFile is true stops the method without adding.
		if (fileMsg.transType != 1) {
			if (fileMsg.sendOrRecv == 0
					&& fileMsgList.indexOf(fileMsg) == -1) {
				for (int i = 0; i < fileMsgList.size(); i++) {
					FileMsg item = (FileMsg) fileMsgList.elementAt(i);
					if (item.isSameFile(fileMsg)) {
						return;
					}

					if (item.fileName.equals(fileMsg.fileName)
							&& fileMsg.sendOrRecv == 1) {
						fileMsg.fileName = System
								.currentTimeMillis()
								+ fileMsg.fileName;
					}
				}

				// Caps the list at five by evicting the oldest entry before appending.
				if (fileMsgList.size() >= 5) {
					fileMsgList.removeElementAt(0);
				}

				fileMsgList.addElement(fileMsg);
			}
		}
	}

	/**
	 * 创建分段下载请求
	 */
	public HttpMsg createRangeRequest(String url, String range,
			IProcessor httpProc) {
		// Download requests use the four-argument HttpMsg constructor with true, carry the
		// caller's Range header and get priority 5, the same as uploads.
		HttpMsg req = new HttpMsg(url, null, httpProc, true);
		req.setHeader("Range", range);
		req.setPriority(5);
		return req;
	}

	/**
	 * 上传文件请求
	 */
	public HttpMsg createUploadRequest(String url, String ukey,
			String filekey, String fileSize, String range, String bmd5,
			byte[] data, IProcessor httpProc) {
		String uri = url + "/?ver=1223&ukey=" + ukey + "&filekey=" + filekey
				+ "&filesize=" + fileSize + "&bmd5=" + bmd5;
		HttpMsg msg = new HttpMsg(uri, data, httpProc);
		msg.setHeader("Range", range);
		msg.setRequestMethod("POST");
		msg.setPriority(5);
		return msg;
	}

	/**
	 * 发送设置文件状态请求
	 * 
	 * @param state
	 */
	public void sendSetOLFileState(byte state) {
		// The server-side file is named by sUuid when sending and by returnsUuid when receiving.
		// This code sends state 0 after a full upload and 3 after a full download or a receiver
		// cancel.
		QLog.log("sendSetOLFileState ..." + state);
		QQ.commEngine.sendBytesAndByte(curFileMsg.oppositeUin,
				curFileMsg.sendOrRecv == 0 ? curFileMsg.sUuid : curFileMsg.returnsUuid,
				state, this);
		QLog.log("OfflineFileController.sendSetOLFileState. result is " + state);
	}

	/**
	 * 拒绝文件
	 */
	public void refuseFile(int fileid) {
		QLog.log("refuseFile fileID is " + fileid);
		// The reply command is one more than the offer's action: 2 for action 1, 6 for action 5,
		// matching the automatic refusals in onImMessage. The third byte 2 marks a refusal, where
		// 1 marks acceptance. curFileMsg must hold the pending offer; fileid is only logged.
		byte cmd = 2;
		synchronized (lock) {
			if (curFileMsg.interActionSubType == 5) {
				cmd = 6;
			}
			QQ.commEngine
					.sendCCBytes(curFileMsg.oppositeUin, cmd, (byte) 2,
							PkgTools.hexStringToBytes(curFileMsg.fileMd5), this);
			curFileMsg.state = 24;
			handleRelayMsg(curFileMsg);
		}
		stopTimer();
	}

	/**
	 * 接收文件
	 */
	public void acceptFile(int fileid, QQOutputStream file) {
		QLog.log("acceptFile fileID is " + fileid);
		synchronized (lock) {
			if (curFileMsg != null) {
				// Free space is block size times available blocks. Example: 4096 × 1000 =
				// 4,096,000 bytes, too little for a 5,000,000-byte file, so state 38 is set. With
				// no mounted external storage the state is 39.
				if (Environment.getExternalStorageDirectory() != null
						&& Environment.MEDIA_MOUNTED.equals(Environment
								.getExternalStorageState())) {
					File path = Environment.getExternalStorageDirectory();
					StatFs statfs = new StatFs(path.getPath());

					long availableBlocks = statfs.getAvailableBlocks();
					long blocksize = statfs.getBlockSize();
					long availableSize = blocksize * availableBlocks;
					if (availableSize < curFileMsg.fileSize) {
						curFileMsg.state = 38;
						handleRelayMsg(curFileMsg);
					} else {
						// The id and target stream are recorded only when enough space is found,
						// just before the download starts.
						curFileMsg.fileId = fileid;
						curFileMsg.outputStream = file;
						startRecvFile(curFileMsg);
					}
				} else {
					curFileMsg.state = 39;
					handleRelayMsg(curFileMsg);
				}
			}
		}
	}

	/**
	 * 开始发送离线文件
	 */
	public void startSendOLFile(long sendId, long dstId, FileMsg fileMsg) {
		synchronized (lock) {
			QLog.log("--------------------->startSendOLFile lock");
			// Replaces curFileMsg without checking for a transfer already in progress.
			curFileMsg = fileMsg;
			curFileMsg.sendOrRecv = 0;
			curFileMsg.dstId = dstId;
			curFileMsg.sendId = sendId;
			addFileMsgToVec(curFileMsg);
		}

		// Hashing runs outside the lock, so IM and HTTP callbacks are not blocked meanwhile. At
		// most 10002432 bytes are hashed: a 3000-byte file is hashed whole, a 50 MB file only up
		// to that length.
		byte fsig[] = null;
		try {
			QLog.log("OffLineFileController MD5 file size is :"
					+ curFileMsg.inputStream.getSize());
			fsig = MD5.digestStream(
					curFileMsg.inputStream.stream,
					curFileMsg.inputStream
							.getSize() < 10002432L ? curFileMsg.inputStream
							.getSize()
							: 10002432L);
		} catch (Exception ex) {
			// A failure while reading for the hash aborts the send with state 4.
			abortCurFile();
			return;
		}

		synchronized (lock) {
			/**
			 * 计算MD5期间文件可能已被取消
			 */
			if (curFileMsg == null) {
				return;
			}
			// The timer starts before the first server request, so waiting for replies also counts
			// toward the 120000 ms timeout.
			startTimer();
			// The digest has read from the stream, so it is reset before upload chunks are read.
			curFileMsg.inputStream.reset();
			curFileMsg.fileMd5 = PkgTools.toHexString(fsig);
			QQ.commEngine.sendThreeLongs(curFileMsg.oppositeUin,
					sendId, dstId, this);
			// tranStep 0 lets the 0x90 type 6 reply (the file signature) be handled; that branch
			// ignores replies once tranStep reaches 1.
			curFileMsg.tranStep = 0;
			UICore.getQQ();
			BuddyRecord buddy = QQ.findBuddy(curFileMsg.oppositeUin);
			// The peer is told directly unless it is offline with status 30 or 10.
			// sendUploadedCCMsg uses the negation of the same test to choose a marked file type.
			// Example: an offline buddy with status 30 gets no message here.
			boolean notifyPeer = buddy.isOnline()
					|| (buddy.getStatus() != 30 && buddy
							.getStatus() != 10);

			if (notifyPeer) {
				QLog.log("---------------------> Is mobile user startSendOLFile send CC message to reciver");
				QQ.commEngine.sendCCBytesWithLong(curFileMsg.oppositeUin,
						curFileMsg.fileName, PkgTools.hexStringToBytes(curFileMsg.fileMd5),
						(byte) curFileMsg.transType,
						curFileMsg.inputStream.getSize(), this);
			}
		}
	}

	/**
	 * 启动文件请求
	 * 
	 * @param timeStamp
	 * @param senderIpPortList
	 * @param recverIpPortList
	 * @param version
	 * @param fileSize
	 * @param fileName
	 * @param agentFilePath
	 * @param fileSig
	 * @param basePath
	 */
	public void startSendRequest(long timeStamp, byte[] senderIpPortList,
			byte[] recverIpPortList, short version, long fileSize,
			String fileName, byte[] agentFilePath, byte[] fileSig,
			String basePath) {
		QLog.log("start Request to send the file .will response cmd is 0x1 when success ");
		// Forwards every field unchanged to the comm engine with this object as listener.
		QQ.commEngine.sendComplexMsg(timeStamp, senderIpPortList,
				recverIpPortList, version, fileSize, fileName, agentFilePath,
				fileSig, basePath, this);

	}

	/**
	 * 开始接收文件
	 * 
	 * @param file
	 */
	public void startRecvFile(FileMsg file) {
		QLog.log("startRecvFile " + file.fileName);
		// State 30 marks the user's acceptance, and the first range request starts at byte 0.
		file.state = 30;
		file.tranStep = 6;
		startTimer();
		downloadOLFile(file, 0);
	}

	/**
	 * 下载离线文件
	 * 
	 * @param file
	 * @param startPos
	 */
	public void downloadOLFile(FileMsg file, int startPos) {
		QLog.log("downOLFile " + file.fileName + " startPos is " + startPos);
		String range;
		// With caching on, ranges are 33792 bytes. Example, fileSize 100000: startPos 0 gives
		// "bytes=0-33791" and rangeEnd 33792; startPos 67584 fails the test (101376 is not below
		// 99999), so the range is "bytes=67584-" and rangeEnd is 100000. Without caching, the
		// whole rest is requested.
		if (QQManager.httpCommunicator.isCacheEnabled()) {
			if ((startPos + 33792) < file.fileSize - 1) {
				curFileMsg.rangeEnd = startPos + 33792;
				range = "bytes=" + startPos + "-" + (curFileMsg.rangeEnd - 1);
			} else {
				// A start at or past the file size means nothing is left, so the download is
				// reported complete (state 31) without a request.
				if (file.fileSize - startPos <= 0) {
					file.state = 31;
					handleRelayMsg(file);
					return;
				} else {
					curFileMsg.rangeEnd = file.fileSize;
				}
				range = "bytes=" + startPos + "-";
			}
		} else {
			range = "bytes=" + startPos + "-";
		}
		HttpMsg fileRangeRequest = createRangeRequest(file.reqUrl, range,
				this);
		// Stored as downloadHttpMsg so that handleData accepts 206 replies only for the latest
		// download request.
		fileRangeRequest.setIncremental(true);
		curFileMsg.downloadHttpMsg = fileRangeRequest;
		fileRangeRequest.setFileTransfer(true);
		QQManager.httpCommunicator.scheduleSend(fileRangeRequest, 1200L);
	}

	/**
	 * 发送文件片段
	 * 
	 * @param fileMsg
	 * @param startPos
	 */
	public void uploadFileChunk(FileMsg fileMsg, long startPos) {
		QLog.log("Start upload file .current startPos is" + startPos);
		// The first chunk is 1024 bytes, or the whole file when it is no larger than that; later
		// chunks are 10240 bytes, and the last one is the remainder. Example, size 25000: chunks
		// at 0 (1024), 1024 (10240), 11264 (10240) and 21504 (3496).
		if (startPos == 0) {
			fileMsg.state = 3;
			fileMsg.tranStep = 2;
			if (fileMsg.inputStream.getSize() > 1024)
			{
				prepareChunk(fileMsg, startPos, 1024);
			} else {
				fileMsg.chunkData = fileMsg.inputStream.readAll();
			}
		} else {
			if (startPos + 10240 >= fileMsg.inputStream
					.getSize()) {
				prepareChunk(fileMsg, startPos, (int) (fileMsg.inputStream
						.getSize() - startPos));
			} else {
				prepareChunk(fileMsg, startPos, 10240);
			}
		}

		doSendUpload(fileMsg);
	}

	/**
	 * 处理CC消息返回
	 */
	@Override
	public void onImMessage(ImMsg cmd) {
		// A failed reply to any command fails the current transfer with state 32.
		if (cmd.result == 1) {
			QLog.log("Respone error." + (int) cmd.command);
			QQError.handleError(cmd.command, cmd.message);
			if (curFileMsg != null) {
				curFileMsg.state = 32;
				handleRelayMsg(curFileMsg);
			}
		} else {
			QLog.log("Server response cmd is :" + (int) cmd.command);
			switch (cmd.command) {
			// 0x65 carries peer CC messages: 0xB5 for file offers and cancels, 0xA9 for files
			// announced from the WAP side.
			case 0x65:
				CCHead ccMsg = (CCHead) cmd;
				synchronized (lock) {
					int result_code = ccMsg.ccCommand;
					QLog.log("curFileMsg  ====== " + curFileMsg);
					switch (result_code) {
					case 0xB5:
						OLFileInteractionCCMsg olfileInteractionMsg = (OLFileInteractionCCMsg) cmd;
						if (curFileMsg != null) {
							QLog.log("CC", "0xb5 cSubType:"
									+ (int) olfileInteractionMsg.action + " File ID:"
									+ curFileMsg.fileId);
						}
						switch (olfileInteractionMsg.action) {
						// 对方发送文件
						case 1:
						case 5:
							// With the comm engine disabled and flag not 1, the offer is refused
							// (reply action+1, code 2). A separate FileMsg with state 21 carries
							// the peer uin to listeners, and curFileMsg is left untouched.
							if (!CommEngine.isEnabled()
									&& olfileInteractionMsg.flag != 1) {
								QQ.commEngine
										.sendCCBytes(
												olfileInteractionMsg.fromUin,
												(byte) (olfileInteractionMsg.action + 1),
												(byte) 2,
												olfileInteractionMsg.data, this);
								FileMsg refusedFileMsg = new FileMsg();
								refusedFileMsg.oppositeUin = olfileInteractionMsg.fromUin;
								refusedFileMsg.state = 21;
								handleRelayMsg(refusedFileMsg);
								break;
							}
							// Busy: refused the same way and reported with state 20 on a separate
							// FileMsg.
							if (curFileMsg != null) {// 已经有一个文件在传
								QQ.commEngine
										.sendCCBytes(
												olfileInteractionMsg.fromUin,
												(byte) (olfileInteractionMsg.action + 1),
												(byte) 2,
												olfileInteractionMsg.data, this);
								FileMsg avoidNPEFileMsg = new FileMsg();
								avoidNPEFileMsg.oppositeUin = olfileInteractionMsg.fromUin;
								avoidNPEFileMsg.state = 20;
								handleRelayMsg(avoidNPEFileMsg);
								break;
							}
							Runtime runtime = Runtime.getRuntime();
							runtime.gc();
							long memlimit = runtime.freeMemory();

							// A new incoming transfer filled from the offer. interActionSubType
							// keeps the action (1 or 5), so later replies use command 2 or 6 and
							// cancels use 3 or 7.
							curFileMsg = new FileMsg();

							curFileMsg.fileSize = olfileInteractionMsg.value;
							curFileMsg.fileName = olfileInteractionMsg.fileName;
							curFileMsg.transType = olfileInteractionMsg.flag;
							curFileMsg.oppositeUin = olfileInteractionMsg.fromUin;
							curFileMsg.fileMd5 = PkgTools
									.toHexString(olfileInteractionMsg.data);
							curFileMsg.selfUin = QQ.getSelfUin();
							curFileMsg.sendOrRecv = 1;
							curFileMsg.onlineMode = true;
							curFileMsg.interActionSubType = olfileInteractionMsg.action;
							memlimit = memlimit - curFileMsg.fileSize;
							curFileMsg.fileName = olfileInteractionMsg.fileName;
							// a picture (by its name) is received as one (2); other files (1) are refused
							curFileMsg.fileType = curFileMsg.fileName.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|bmp)") ? 2 : 1;

							curFileMsg.state = 28;
							QLog.log("CC", "0xb5 cSubType:"
									+ (int) olfileInteractionMsg.action + " File ID:"
									+ curFileMsg.fileId);
							// transTypes 1, 3 and unknown reach handleRelayMsg in state 28, which
							// hands the offer to sendRevFileHandler. Type 2 above 1048576 bytes
							// (for example 2,000,000) is refused with state 23. Otherwise type 2
							// is accepted at once with code 1, or left in state 29 in debugMode;
							// neither of those calls handleRelayMsg.
							switch (curFileMsg.transType) {
							case 1:
								curFileMsg.state = 28;
								handleRelayMsg(curFileMsg);
								break;
							case 2:
								if (curFileMsg.fileSize > 1048576) {
									curFileMsg.state = 23;
									QQ.commEngine
											.sendCCBytes(
													olfileInteractionMsg.fromUin,
													(byte) (olfileInteractionMsg.action + 1),
													(byte) 2,
													olfileInteractionMsg.data,
													this);
									handleRelayMsg(curFileMsg);
								} else {
									if (DefaultSetting.debugMode) {
										curFileMsg.state = 29;
									} else {
										curFileMsg.state = 28;
										byte cmd2 = 2;
										if (curFileMsg.interActionSubType == 5) {
											cmd2 = 6;
										}
										QQ.commEngine
												.sendCCBytes(
														curFileMsg.oppositeUin,
														cmd2,
														(byte) 1,
														PkgTools
																.hexStringToBytes(curFileMsg.fileMd5),
														this);
									}
								}
								break;
							case 3:
								curFileMsg.state = 28;
								handleRelayMsg(curFileMsg);
								break;
							default:
								handleRelayMsg(curFileMsg);
								break;
							}
							break;

						// 取消文件
						case 3:
						case 7:
							// A cancel applies only when both the peer uin and the MD5 match the
							// current file; the sender side gets state 5 and the receiver side 26.
							if (curFileMsg != null
									&& curFileMsg.oppositeUin == olfileInteractionMsg.fromUin
									&& curFileMsg.fileMd5
											.equals(PkgTools
													.toHexString(olfileInteractionMsg.data))) {
								if (curFileMsg.sendOrRecv == 0) {
									curFileMsg.state = 5;
								} else {
									curFileMsg.state = 26;
								}
								handleRelayMsg(curFileMsg);
							}
							break;
						}
					
						break;
					case 0xA9:
						OLFileCCMsg olfileMsg = (OLFileCCMsg) cmd;
						if (curFileMsg != null) {
							QLog.log("CC", "0xa9 cSubcmd:" + (int) olfileMsg.action + " File ID:"
									+ curFileMsg.fileId);
						}
						if (olfileMsg.action == 1) {
							// Only while idle: requests the file's details over HTTP using the
							// uuid in firstData, then reports a placeholder in state 34 to
							// sendRevFileHandler.
							if (curFileMsg == null) {
								sendWapFileRequest(olfileMsg.fromUin, PkgTools.bytesToString(
										olfileMsg.firstData, 0, olfileMsg.firstData.length), 2);
								FileMsg fileMsg = new FileMsg();
								fileMsg.selfUin = QQ.getSelfUin();
								fileMsg.oppositeUin = olfileMsg.fromUin;
								fileMsg.onlineMode = false;
								fileMsg.state = 34;
								handleRelayMsg(fileMsg);
							}
						} else if (olfileMsg.action == 2
								&& olfileMsg.subAction == 1) {
							// Only recorded: state 12 writes history and sets finished, without
							// starting a transfer.
							FileMsg newWAPFile = new FileMsg();
							newWAPFile.fileName = olfileMsg.fileName;
							newWAPFile.state = 12;
							newWAPFile.selfUin = QQ.getSelfUin();
							newWAPFile.oppositeUin = olfileMsg.fromUin;
							newWAPFile.transType = 1;
							newWAPFile.fileSize = olfileMsg.fileSize;
							handleRelayMsg(newWAPFile);
							QLog.log("<<<<<<<----has recevice--->>>>>>>>");
						}

						break;
					}
				}
				break;
			case 0x90:
				synchronized (lock) {
					// 0x90 carries server replies about offline files, dispatched on type.
					OfflineFileMsg fileMsg = (OfflineFileMsg) cmd;

					if (curFileMsg != null) {
						QLog.log("CC", "0x90 cSubcmd:" + (int) fileMsg.type + " File ID:"
								+ curFileMsg.fileId);
					}

					switch (fileMsg.type) {
					case 1: {
						if (curFileMsg == null) {
							break;
						}
						// The upload grant is handled only once, before uploading starts (tranStep
						// below 2). It needs result 0 and a non-zero IP.
						if (!curFileMsg.isReadyToUpload
								&& curFileMsg.tranStep < 2) {

							if (!(fileMsg.result == 0
									&& fileMsg.firstInt != 0)) {
								QLog.log("Respone error. at dwResult is :"
										+ fileMsg.result + " or dwIp is :"
										+ fileMsg.firstInt);
								curFileMsg.state = 32;
								handleRelayMsg(curFileMsg);
							} else {
								refreshTimer();
								curFileMsg.sUuid = fileMsg.key;
								curFileMsg.uKey = PkgTools
										.toHexString(fileMsg.data);
								curFileMsg.reqUrl = "http://"
										+ PkgTools.ipToString(fileMsg.firstInt)
										+ (fileMsg.firstShort == 80 ? "" : ":" + (int) fileMsg.firstShort);
								curFileMsg.uploadOption = (int) fileMsg.thirdInt;
								curFileMsg.isReadyToUpload = true;
								QLog.log("Ready to upload file by allowed .upload url is "
										+ curFileMsg.reqUrl);
							}
						}
					}
						break;
					case 2: {
						if (curFileMsg == null) {
							break;
						}
						// Upload completion is ignored if already done (6), cancelled by the
						// receiver (27) or if this side is receiving (30, 31). Otherwise state 6
						// is set, the peer is notified, and the result is recorded.
						if (curFileMsg.state == 6) {
							break;
						}

						if (fileMsg.result != 0) {
							curFileMsg.state = 32;
							handleRelayMsg(curFileMsg);
							break;
						} else {
							if (curFileMsg.state == 27) {
								break;
							}
							if (curFileMsg.state == 30 || curFileMsg.state == 31) {
								break;
							}
							curFileMsg.state = 6;
							sendUploadedCCMsg();
							handleRelayMsg(curFileMsg);
						}

					}
						break;
					case 3: {
						QLog.log("file query ctype " + (int) fileMsg.listType + "  "
								+ (int) fileMsg.fileCount);
						// The null check applies only to listType 6 single-file replies.
						if (fileMsg.listType == 6) {
							if (curFileMsg == null) {
								break;
							}
							if (fileMsg.result != 0) {
								curFileMsg.state = 32;
								handleRelayMsg(curFileMsg);
								break;
							}
						}
						if (fileMsg.listType == 6) {
							if (fileMsg.fileCount == 1) {
								// The server's hash replaces the local MD5 when they differ.
								// returnsUuid later names the file in sendSetOLFileState, and
								// reqUrl with the rkey is used for the range downloads. A file
								// count other than 1 gives state 37.
								if (!curFileMsg.fileMd5
										.equals(PkgTools.toHexString(fileMsg.files[0].hash))) {
									curFileMsg.fileMd5 = PkgTools
											.toHexString(fileMsg.files[0].hash);
								}
								curFileMsg.returnsUuid = fileMsg.files[0].path;
								curFileMsg.reqUrl = "http://"
										+ new String(fileMsg.files[0].url)
										+ "/?ver=1223&encodetype=1&rkey="
										+ PkgTools.toHexString(fileMsg.files[0].key);

								handleRelayMsg(curFileMsg);
							} else {
								curFileMsg.state = 37;
								handleRelayMsg(curFileMsg);
							}
						} else if (fileMsg.listType == 5) {
							// Paging example: startIndex 0 with pageSize 10 and hasMore 0 asks for
							// the page starting at 10; hasMore 1 or an empty page ends the query.
							if (fileMsg.fileCount > 0) {
								for (int i = 0; i < fileMsg.files.length; i++) {
								}
								if (fileMsg.hasMore == 0)// 继续query
								{
									QQ.commEngine.sendShortPair((short) 0,
											(short) (fileMsg.startIndex + fileMsg.pageSize),
											this);
								} else if (fileMsg.hasMore == 1) {// query 结束
									queryFinished = true;
								}

							} else {
								queryFinished = true;
							}

						}
					}
						break;
					case 6:
						QLog.log("Get send file sig is successful.");
						if (curFileMsg == null) {
							break;
						}
						// The signature is used only once; tranStep 1 blocks repeated replies.
						if (curFileMsg.tranStep >= 1) {
							break;
						}
						if (fileMsg.result != 0) {
							curFileMsg.state = 32;
							handleRelayMsg(curFileMsg);
							break;
						} else {
							// The blob is passed as both sender and receiver list, and the MD5 as
							// both agent path and signature.
							curFileMsg.sSig = fileMsg.blob;
							byte[] fileSig = PkgTools
									.hexStringToBytes(curFileMsg.fileMd5);
							startSendRequest(0L,
									fileMsg.blob, fileMsg.blob,
									(short) 0, curFileMsg.inputStream
											.getSize(), curFileMsg.fileName,
									fileSig, fileSig, "C:\\");
							curFileMsg.tranStep = 1;
							refreshTimer();
						}

						break;
					default:
						break;
					}
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 处理HTTP消息传输，包括文件的上传和下载应答
	 */
	@Override
	public void handleData(HttpMsg req, HttpMsg response) {
		QLog.log("OffLineFileController decode ....HttpMsg req =" + req
				+ " --response" + response);
		// Any exception, including the one thrown when no transfer is active, cancels the request
		// by its id.
		synchronized (lock) {
			try {
				if (curFileMsg == null) {
					throw new Exception("send or recv canceled");
				}
				if (response.getResponseCode() == 200) {
					if (curFileMsg.uploadHttpMsg == req) {
						// If the matched request is a GET, its reply restarts downloading from
						// bytesOffset.
						if ("GET".equals(req.getRequestMethod())) {
							refreshTimer();
							downloadOLFile(curFileMsg, (int) curFileMsg.bytesOffset);
						} else {
							/**
							 * 每一段上传返回，这儿没有做重试
							 */
							refreshTimer();

							// A return code "0" means success, and the Range header holds the
							// confirmed byte count as a plain integer.
							if (response.getHeader("User-ReturnCode").equals("0")) {
								int currentSuccPos = Integer.parseInt(response
										.getHeader("Range"));
								// No progress past the current offset stalls the upload in state 7
								// and stops the timer; refreshTimer restores the earlier state.
								if (currentSuccPos <= curFileMsg.bytesOffset) {
									curFileMsg.state = 7;
									handleRelayMsg(curFileMsg);
									stopTimer();
								} else {
									/**
									 * 更新上传位置
									 */
									curFileMsg.bytesOffset = currentSuccPos;
									curFileMsg.displaySize = currentSuccPos;

									Message fileTransProgress = Message
											.obtain();
									Bundle data = new Bundle();
									data.putString("filePath",
											curFileMsg.fileDir
													+ curFileMsg.fileName);
									data.putLong("fileTransfered",
											curFileMsg.bytesOffset);
									data.putLong("fileSize", curFileMsg.fileSize);
									fileTransProgress.setData(data);

									// Example, size 25000: a confirmed 11264 is followed by
									// another chunk (21504 < 25000). A confirmed 21504 sends the
									// final 3496 bytes. A confirmed 25000 equals the size, so the
									// server is told state 0 and tranStep becomes 3.
									if ((curFileMsg.bytesOffset + 10240) < curFileMsg.inputStream
											.getSize()) {
										fileTransProgress.what = 0;
										if (uiHandler != null) {
											uiHandler.sendMessage(fileTransProgress);
										}
										/**
										 * 继续上传
										 */
										uploadFileChunk(curFileMsg,
												curFileMsg.bytesOffset);
									} else {
										if (curFileMsg.bytesOffset == curFileMsg.inputStream
												.getSize()) {
											sendSetOLFileState((byte) 0);
											fileTransProgress.what = 1;
											if (uiHandler != null) {
												uiHandler.sendMessage(fileTransProgress);
											}
											curFileMsg.tranStep = 3;
										} else {
											fileTransProgress.what = 0;
											if (uiHandler != null) {
												uiHandler.sendMessage(fileTransProgress);
											}
											/**
											 * 上传最后一段
											 */
											uploadFileChunk(curFileMsg,
													curFileMsg.bytesOffset);
										}
									}
								}
							}
						}
					}
				} else if (response.getResponseCode() == 206) {
					// Only the latest download request may deliver 206 data; older replies are
					// cancelled.
					if (curFileMsg.downloadHttpMsg != req) {
						throw new Exception("Send or recv canceled");
					}
					refreshTimer();
					if (curFileMsg.outputStream != null) {
						try {
							byte r[] = null;
							byte[] data = response.getData();

							// The first chunk starts with a 4-byte header: byte 0 is 1 and byte 1
							// is the XOR key. The remaining bytes and every later chunk are XORed
							// with that key.
							if (curFileMsg.bytesOffset == 0 && data[0] == 1) {

								xorKey = data[1]; // 获取密钥
								for (int i = 4; i < data.length; i++) {// 进行异或解密
									int j = (int) data[i];
									if (j < 0) {// 转为无符号值
										j += 255;
										j += 1;
									}
									data[i] = (byte) ((byte) j ^ (byte) xorKey);// 异或，处理得到原始数据
								}
								r = new byte[data.length - 4];
								System.arraycopy(data, 4, r, 0, r.length);
							} else {
								for (int i = 0; i < data.length; i++) {// 进行异或解密
									int j = (int) data[i];
									if (j < 0) {// 转为无符号值
										j += 255;
										j += 1;
									}
									data[i] = (byte) ((byte) j ^ (byte) xorKey);// 异或，处理得到原始数据

								}
								r = new byte[data.length];
								System.arraycopy(data, 0, r, 0, r.length);
							}

							curFileMsg.outputStream.out.write(r);
							// The offset counts the received bytes, header included, hence the -4
							// below. Example: a 100-byte file arrives as 104 bytes, and 104 - 4 =
							// 100 completes it with state 31.
							curFileMsg.bytesOffset += (long) response.getData().length;
							notifyFileStateChange(curFileMsg);
							if ((curFileMsg.bytesOffset - 4) == curFileMsg.fileSize) {
								sendSetOLFileState((byte) 3);
								curFileMsg.state = 31;
								handleRelayMsg(curFileMsg);
							}
						} catch (Throwable er) {
							// Any decode or write failure ends the download with state 32.
							curFileMsg.state = 32;
							handleRelayMsg(curFileMsg);

						}
					}
				} else if (response.getResponseCode() == 404) {
					// A 404 is only logged; the transfer keeps its state until the timeout.
					QLog.log(response.getHeader("User-ReturnCode"));
				}
			} catch (Exception e) {
				QQManager.httpCommunicator.cancelMsg(req.getMsgId());
			}
		}
	}

	@Override
	public void onError(short requestCmd) {
		QLog.log("OffLineFileController handleRequestDiscard.");
	}

	/**
	 * 传输完成
	 * 
	 * @return
	 */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * 处理发送进度
	 */
	@Override
	public boolean handleStatus(HttpMsg req, HttpMsg response, int status) {
		QLog.log("status " + status);
		return true;
	}

	/**
	 * 完成该次文件传输的处理
	 */
	public void finishFileTransfer() {
		synchronized (lock) {
			// Streams are closed here only for transType 1; other transfers close theirs in
			// addFileHistory or releaseFileMsg.
			if (curFileMsg != null && curFileMsg.transType == 1) {
				curFileMsg.closeStreams();
			}
			stopTimer();
			finished = true;
		}
	}

	/**
	 * 处理中继消息
	 * 
	 * @param msg
	 */
	public void handleRelayMsg(FileMsg msg) {
		QLog.log("Handle RelayMsg fileID:" + msg.getFileId() + ",State:"
				+ msg.state);
		// Routing by state: 0 and 30 list the file; 1, 4, 5, 6, 10, 32 and 36 write history and
		// finish; 12 writes history and sets finished; 20–23 and 37–39 release and remove; 24, 26
		// and 27 write history only; 28 and 34 go to sendRevFileHandler; 31 adds a thumbnail, then
		// history. Every state, 25 included, ends in notifyFileStateChange.
		switch (msg.getState()) {
		case 0:
			addFileMsg(msg);
			break;
		case 1:
		case 4:
		case 5:
		case 6:
		case 10:
		case 32:
		case 36:
			addFileHistory(msg);
			finishFileTransfer();
			break;
		case 12:
			addFileHistory(msg);
			finished = true;
			break;
		case 20:
			releaseFileMsg(msg);
			if (transListener != null) {
				transListener.onFileRemoved(msg.oppositeUin,
						msg);
			}
			break;
		case 21:
		case 22:
		case 23:
		case 37:
		case 38:
		case 39:
			releaseFileMsg(msg);
			if (transListener != null) {
				transListener.onFileRemoved(msg.oppositeUin,
						msg);
			}
			break;
		case 24:
		case 26:
		case 27:
			addFileHistory(msg);
			break;
		case 28:
			QQ.sendRevFileHandler.onFileReceived(msg);
			break;
		case 30:
			QLog.log("  --->>>>----RECVER_STATE_USER_ACCEPT=29 RECVER_STATE_USER_ACCEPT=30 state="
					+ msg.getState()
					+ " fileMsg size is "
					+ msg.fileSize);
			addFileMsg(msg);
			break;
		case 31:
			// The thumbnail path is set before history is written, so listeners receive it.
			msg.thumbPath = SendRevFileAction.getThumbnailPath(msg);
			addFileHistory(msg);
			break;
		case 34:
			QLog.log("RECVER_STATE_NEW_OLFILE_COME");
			QQ.sendRevFileHandler.onFileReceived(msg);
			break;
		default:
			break;
		}
		notifyFileStateChange(msg);
	}

	/**
	 * 处理HTTP发送结果
	 */
	@Override
	public void handleError(HttpMsg req, HttpMsg response) {
		QLog.log("HttpMsg request, HttpMsg response" + req + " --response"
				+ response);
		synchronized (lock) {
			if (curFileMsg != null) {
				try {
					if (curFileMsg.sendOrRecv == 0) {
						// An upload is retried with the same chunk unless the error string is
						// exactly "error", which ends it with state 36.
						if (response.getErrorString() == null
								|| !response.getErrorString().equals("error")) {
							refreshTimer();
							doSendUpload(curFileMsg);
						} else {
							curFileMsg.state = 36;
							handleRelayMsg(curFileMsg);
						}
					} else if (curFileMsg.sendOrRecv == 1) {
						// A download is re-requested from the bytes already written.
						downloadOLFile(curFileMsg, (int) curFileMsg.bytesOffset);
					}
				} catch (Exception e) {
					// If the retry itself throws, the sender gets state 36 and the receiver 25.
					if (curFileMsg.sendOrRecv == 0) {
						curFileMsg.state = 36;
					} else if (curFileMsg.sendOrRecv == 1) {
						curFileMsg.state = 25;
					}
					handleRelayMsg(curFileMsg);
				}
			}
		}
	}

	public void sendUploadedCCMsg() {
		QLog.log("sendOLFileUploadedCCMsg isOnlineMode" + curFileMsg.onlineMode);
		byte fileType = 0;

		// Marked types (0x81 for transType 2, 0x82 for 3, 0x80 for 1 with clientType 3) are used
		// only in online mode when the peer is offline with status 30 or 10, or its clientType is
		// 3.
		if (curFileMsg.onlineMode) {

			UICore.getQQ();
			BuddyRecord buddy = QQ.findBuddy(curFileMsg.oppositeUin);
			boolean markType = !buddy.isOnline()
					&& (buddy.getStatus() == 30 || buddy
							.getStatus() == 10);
			if (markType || (curFileMsg.clientType == 3)) {
				if (curFileMsg.transType == 2) {
					fileType = (byte) 0x81;
				} else if (curFileMsg.transType == 3) {
					fileType = (byte) 0x82;
				} else if (curFileMsg.transType == 1
						&& curFileMsg.clientType == 3) {
					fileType = (byte) 0x80;
				}
			}
		}

		// GIF files are always announced with type 0, whatever the test above chose.
		if (curFileMsg.fileName.toLowerCase().endsWith(".gif")) {
			QQ.commEngine.sendCCText(curFileMsg.oppositeUin, (byte) 0, null,
					curFileMsg.sUuid, this);
		} else {
			QQ.commEngine.sendCCText(curFileMsg.oppositeUin, fileType, null,
					curFileMsg.sUuid, this);
		}

	}

	public FileMsg getCurFileMsg() {
		return curFileMsg;
	}

	public void startTimer() {
		QLog.log("startTimer");
		// Marks the start of the idle interval that checkTransferTimeout compares against 120000
		// ms.
		timerStart = System.currentTimeMillis();
		timerRunning = true;
	}

	public void stopTimer() {
		QLog.log("stopTimer");
		timerRunning = false;
		timerStart = 0;
	}

	public void refreshTimer() {
		QLog.log("refreshTimer");
		// Requires curFileMsg to be non-null. Activity after a stall (7) or receive timeout (25)
		// restores prevState, so the transfer leaves the stalled state.
		timerStart = System.currentTimeMillis();
		timerRunning = true;
		if (curFileMsg.state == 7
				|| curFileMsg.state == 25) {
			curFileMsg.state = curFileMsg.prevState;
		}
	}

	/**
	 * 定时检查传输状态，超时则结束传输
	 */
	public void checkTransferTimeout() {
		long timeLength;
		// timerRunning is read before taking the lock; a cleared transfer only stops the timer.
		if (timerRunning) {
			synchronized (lock) {
				if (curFileMsg == null) {
					stopTimer();
				} else {
					timeLength = System.currentTimeMillis() - timerStart;
					// More than 120000 ms since the last refresh counts as a timeout. A send in
					// state 0 ends with state 10. State 3 keeps its state and records resumePos,
					// state 6 is left as is, and any other state stalls as 7. A receive that is
					// not complete (31) becomes 25.
					if (timeLength > 120000L) {
						if (curFileMsg.sendOrRecv == 0) {
							curFileMsg.prevState = curFileMsg.state;
							if (curFileMsg.state == 0) {
								curFileMsg.state = 10;
							} else if (curFileMsg.state == 3) {
								curFileMsg.resumePos = curFileMsg.bytesOffset;
							} else if (curFileMsg.state == 6) {

							} else {
								curFileMsg.state = 7;
							}
						} else {
							curFileMsg.prevState = curFileMsg.state;
							if (curFileMsg.state != 31) {
								curFileMsg.state = 25;
							}
						}
						handleRelayMsg(curFileMsg);
						stopTimer();
					} else {
						QLog.log("syste state " + curFileMsg.state);
						// Without a timeout, the poll advances the send: state 2 uploads the first
						// chunk once the grant has arrived, and state 9 first sends command 3
						// after hashing.
						switch (curFileMsg.state) {
						case 2: {
							if (curFileMsg.isReadyToUpload) {
								uploadFileChunk(curFileMsg, 0);
							}
							break;
						}

						case 9: {
							if (curFileMsg.fileMd5 != null) {
								sendFileStateCmd(curFileMsg, (byte) 3);
								curFileMsg.state = 2;
								if (curFileMsg.isReadyToUpload) {
									uploadFileChunk(curFileMsg, 0);
								}
							}
							break;
						}
						case 3: {
							// Displayed progress creeps toward the target by a random 0–1999 bytes
							// while more than 1024 short of it. Example: displaySize 5000 with
							// target 11264 (5000 < 10240) and a step of 1500 gives 6500.
							if (curFileMsg.displaySize < curFileMsg.targetUploadSize
									- 1024) {
								int offsetSpan = random.nextInt() % 2000;
								if (offsetSpan < 0) {
									offsetSpan = -offsetSpan;
								}
								if (curFileMsg.displaySize + offsetSpan < curFileMsg.targetUploadSize) {
									curFileMsg.displaySize += offsetSpan;
								}
							}
							break;
						}
						}
					}
				}
			}
		}
	}

	public void abortCurFile() {
		synchronized (lock) {
			if (curFileMsg != null) {
				// A pending HTTP request is cancelled only once hashing has set fileMd5; either
				// way the file ends with state 4.
				if (curFileMsg.fileMd5 != null) {
					cancelHttpMsg(curFileMsg);
				}
				curFileMsg.state = 4;
				handleRelayMsg(curFileMsg);
			}
		}
	}

	public void cancelRecvFile() {
		QLog.log("cancelCurRevingFile..");
		synchronized (lock) {
			if (curFileMsg != null) {
				// Sends cancel command 3, or 7 for offers that arrived as action 5. The server is
				// told state 3 only once returnsUuid is known; then the file ends in state 27,
				// which deletes a partial download.
				byte busytype = 3;
				if (curFileMsg.interActionSubType == 5) {
					busytype = 7;
				}
				sendFileStateCmd(curFileMsg, busytype);
				if (curFileMsg.returnsUuid != null) {
					sendSetOLFileState((byte) 3);
				}
				curFileMsg.state = 27;
				handleRelayMsg(curFileMsg);
			}
		}
	}

	/**
	 * 更新所有从WAP端发送过来的文件
	 */
	public void updateAllWapFiles() {
		QLog.log("updateAllWapOLFiles ");
		// Asks for the whole list of files sent from the WAP side; the reply returns through
		// handleData.
		String url = "http://wap.messenger.example/active/mobile/sendFromMobile/onewayRequest?type=getlist";
		url = Config.buildSessionUrl(url, 4, "");
		QQManager.httpCommunicator.enqueue(new HttpMsg(url, null, this));
	}

	public void cancelCurFile() {
		synchronized (lock) {
			// The direction picks the cancel path: senders abort locally, receivers also notify
			// the peer and the server.
			if (curFileMsg != null) {
				if (curFileMsg.sendOrRecv == 0) {
					abortCurFile();
				} else if (curFileMsg.sendOrRecv == 1) {
					cancelRecvFile();
				}
			}
		}
	}
}
