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
import com.tencent.gqq2010.core.config.ConfigManager;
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
	private int[] lock = new int[0];

	private static long instanceCounter = 0;

	private static Handler uiHandler;

	private Vector fileMsgList = new Vector();

	private FileTransListener transListener = null;

	private boolean timerRunning = false;

	private long controllerId = -1;

	private long timerStart = 0;

	private boolean queryFinished = false;

	private boolean finished = false;

	private long instanceId = -1;

	public FileMsg curFileMsg;

	int sendMode = 0;

	private Random random;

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
		String url = "http://wap.messenger.example/active/mobile/sendFromMobile/onewayRequest?type=getfile&buddyuin="
				+ friendUin + "&uuid=" + uuid + "&filetype=" + fileType;

		url = ConfigManager.getRealUrl(url);
		new HttpMsg(url, null, this);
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
		QQ.commEngine.sendCCBytesB(fileMsg.peerUin, (byte) cmd, PkgTools.hexStringToBytes(fileMsg.fileMd5),
				this);
	}

	private void prepareChunk(FileMsg fileMsg, long pos, int trunkLen) {
		if (fileMsg != null && fileMsg.inputFile != null) {
			if (fileMsg.transferredSize > (fileMsg.inputFile.length() - fileMsg.inputFile
					.available())) {
				try {
					fileMsg.inputFile
							.skip(fileMsg.transferredSize
									- (fileMsg.inputFile.length() - fileMsg.inputFile
											.available()));
				} catch (Exception ex) {

				}
			}
			fileMsg.chunkData = fileMsg.inputFile
					.read(trunkLen);
			fileMsg.targetUploadSize = fileMsg.transferredSize + trunkLen;
		}
	}

	private void cancelHttpMsg(FileMsg fileMsg) {
		QQManager.httpEngine.cancelRequest(fileMsg.requestHandle);
	}

	private void doSendUpload(FileMsg fileMsg) {
		HttpMsg msg = createUploadRequest(fileMsg.url, fileMsg.uploadKey,
				fileMsg.fileMd5, fileMsg
						.inputFile.length()
						+ "", "bytes=" + fileMsg.transferredSize + "-", PkgTools
						.toHexString(MD5.digest(fileMsg.chunkData)),
				fileMsg.chunkData, this);

		curFileMsg.uploadRequest = msg;

		QLog.log("doSendUploadHttpMsg .Start upload file .current fakeTargetUploadSize is "
						+ fileMsg.targetUploadSize);
		notifyFileStateChange(fileMsg);
		msg.setFileTransfer(true);
		fileMsg.requestHandle = QQManager.httpEngine
				.sendHttpMsg(msg);
		QLog.log("doSendUploadHttpMsg .Start upload file .current url is "
				+ fileMsg.url);
	}

	private void addFileHistory(FileMsg fileMsg) {
		QLog.log("addFileHistory " + fileMsg);
		if (fileMsg.outputFile != null) {
			String path = fileMsg.outputFile.getPath();
			if (path != null && path.length() > 0
					&& fileMsg.getState() != 31) {
				fileMsg.outputFile.delete();
				fileMsg.outputFile = null;
			} else if (path != null && path.length() > 0) {
				fileMsg.outputFile.close();
				fileMsg.outputFile = null;
			}
		} else if (fileMsg.inputFile != null) {
			String path = fileMsg.inputFile.getPath();
			if (path != null && path.length() > 0) {
				fileMsg.inputFile.close();
				fileMsg.inputFile = null;
			}
		}
		if (transListener != null) {
			transListener.onFileHistory(fileMsg.peerUin,
					fileMsg);
		}
	}

	private void addFileMsg(FileMsg fileMsg) {
		addFileMsgToVec(fileMsg);
		QLog.log("addFileMsg......");
		if (transListener != null) {
			if (transListener.onAddFile(
					fileMsg.peerUin, fileMsg)) {
				return;
			}
		}
	}

	private void notifyFileStateChange(FileMsg fileMsg) {
		Message updateUiMsg = new Message();

		ChatHeader.getInstance(null, null).updateFileMsg(fileMsg);

		updateUiMsg.what = 1000;
		updateUiMsg.obj = fileMsg;

		((BasicUIHandler) QQ.basicEventHandler).getHandler().sendMessage(
				updateUiMsg);
		MsgRecord item = fileMsg.getMsgRecord();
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
				item.setPath(fileMsg.filePath);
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
		if (fileMsg.inputFile != null) {
			fileMsg.inputFile.close();
			fileMsg.inputFile = null;
		}

		if (fileMsg.outputFile != null) {
			fileMsg.outputFile.close();
			fileMsg.outputFile = null;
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
		if (fileMsg.transType != 1) {
			if (fileMsg.direction == 0
					&& fileMsgList.indexOf(fileMsg) == -1) {
				for (int i = 0; i < fileMsgList.size(); i++) {
					FileMsg item = (FileMsg) fileMsgList.elementAt(i);
					if (item.isSameFile(fileMsg)) {
						return;
					}

					if (item.fileName.equals(fileMsg.fileName)
							&& fileMsg.direction == 1) {
						fileMsg.fileName = System
								.currentTimeMillis()
								+ fileMsg.fileName;
					}
				}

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
		HttpMsg req = new HttpMsg(url, null, httpProc, true);
		req.setHeader("Range", range);
		req.setType(5);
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
		msg.setMethod("POST");
		msg.setType(5);
		return msg;
	}

	/**
	 * 发送设置文件状态请求
	 * 
	 * @param state
	 */
	public void sendSetOLFileState(byte state) {
		QLog.log("sendSetOLFileState ..." + state);
		QQ.commEngine.sendSetFileState(curFileMsg.peerUin,
				curFileMsg.direction == 0 ? curFileMsg.uuid : curFileMsg.recvUuid,
				state, this);
		QLog.log("OfflineFileController.sendSetOLFileState. result is " + state);
	}

	/**
	 * 拒绝文件
	 */
	public void refuseFile(int fileid) {
		QLog.log("refuseFile fileID is " + fileid);
		byte cmd = 2;
		synchronized (lock) {
			if (curFileMsg.interactType == 5) {
				cmd = 6;
			}
			QQ.commEngine
					.sendCCBytes(curFileMsg.peerUin, cmd, (byte) 2,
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
						curFileMsg.fileId = fileid;
						curFileMsg.outputFile = file;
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
			curFileMsg = fileMsg;
			curFileMsg.direction = 0;
			curFileMsg.dstId = dstId;
			curFileMsg.sendId = sendId;
			addFileMsgToVec(curFileMsg);
		}

		byte fsig[] = null;
		try {
			QLog.log("OffLineFileController MD5 file size is :"
					+ curFileMsg.inputFile.length());
			fsig = MD5.digestStream(
					curFileMsg.inputFile.in,
					curFileMsg.inputFile
							.length() < 10002432L ? curFileMsg.inputFile
							.length()
							: 10002432L);
		} catch (Exception ex) {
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
			startTimer();
			curFileMsg.inputFile.reset();
			curFileMsg.fileMd5 = PkgTools.toHexString(fsig);
			QQ.commEngine.sendThreeLongs(curFileMsg.peerUin,
					sendId, dstId, this);
			curFileMsg.step = 0;
			UICore.getQQ();
			BuddyRecord buddy = QQ.findBuddy(curFileMsg.peerUin);
			boolean notifyPeer = buddy.isOnline()
					|| (buddy.getStatus() != 30 && buddy
							.getStatus() != 10);

			if (notifyPeer) {
				QLog.log("---------------------> Is mobile user startSendOLFile send CC message to reciver");
				QQ.commEngine.sendCCBytesWithLong(curFileMsg.peerUin,
						curFileMsg.fileName, PkgTools.hexStringToBytes(curFileMsg.fileMd5),
						(byte) curFileMsg.transType,
						curFileMsg.inputFile.length(), this);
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
		file.state = 30;
		file.step = 6;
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
		if (QQManager.httpEngine.isRangeLimited()) {
			if ((startPos + 33792) < file.fileSize - 1) {
				curFileMsg.rangeEnd = startPos + 33792;
				range = "bytes=" + startPos + "-" + (curFileMsg.rangeEnd - 1);
			} else {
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
		HttpMsg fileRangeRequest = createRangeRequest(file.url, range,
				this);
		fileRangeRequest.setDownload(true);
		curFileMsg.downloadRequest = fileRangeRequest;
		fileRangeRequest.setFileTransfer(true);
		QQManager.httpEngine.sendHttpMsgDelayed(fileRangeRequest, 1200L);
	}

	/**
	 * 发送文件片段
	 * 
	 * @param fileMsg
	 * @param startPos
	 */
	public void uploadFileChunk(FileMsg fileMsg, long startPos) {
		QLog.log("Start upload file .current startPos is" + startPos);
		if (startPos == 0) {
			fileMsg.state = 3;
			fileMsg.step = 2;
			if (fileMsg.inputFile.length() > 1024)
			{
				prepareChunk(fileMsg, startPos, 1024);
			} else {
				fileMsg.chunkData = fileMsg.inputFile.readAll();
			}
		} else {
			if (startPos + 10240 >= fileMsg.inputFile
					.length()) {
				prepareChunk(fileMsg, startPos, (int) (fileMsg.inputFile
						.length() - startPos));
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
		if (cmd.getResultType() == 1) {
			QLog.log("Respone error." + (int) cmd.getCmd());
			QQError.handleError(cmd.getCmd(), cmd.errorInfo);
			if (curFileMsg != null) {
				curFileMsg.state = 32;
				handleRelayMsg(curFileMsg);
			}
		} else {
			QLog.log("Server response cmd is :" + (int) cmd.getCmd());
			switch (cmd.getCmd()) {
			case 0x65:
				CCHead ccMsg = (CCHead) cmd;
				synchronized (lock) {
					int result_code = ccMsg.ccCmd;
					QLog.log("curFileMsg  ====== " + curFileMsg);
					switch (result_code) {
					case 0xB5:
						OLFileInteractionCCMsg olfileInteractionMsg = (OLFileInteractionCCMsg) cmd;
						if (curFileMsg != null) {
							QLog.logWithTag("CC", "0xb5 cSubType:"
									+ (int) olfileInteractionMsg.subType + " File ID:"
									+ curFileMsg.fileId);
						}
						switch (olfileInteractionMsg.subType) {
						// 对方发送文件
						case 1:
						case 5:
							if (!CommEngine.isEnabled()
									&& olfileInteractionMsg.transType != 1) {
								QQ.commEngine
										.sendCCBytes(
												olfileInteractionMsg.fromUin,
												(byte) (olfileInteractionMsg.subType + 1),
												(byte) 2,
												olfileInteractionMsg.fileMd5, this);
								FileMsg refusedFileMsg = new FileMsg();
								refusedFileMsg.peerUin = olfileInteractionMsg.fromUin;
								refusedFileMsg.state = 21;
								handleRelayMsg(refusedFileMsg);
								break;
							}
							if (curFileMsg != null) {// 已经有一个文件在传
								QQ.commEngine
										.sendCCBytes(
												olfileInteractionMsg.fromUin,
												(byte) (olfileInteractionMsg.subType + 1),
												(byte) 2,
												olfileInteractionMsg.fileMd5, this);
								FileMsg avoidNPEFileMsg = new FileMsg();
								avoidNPEFileMsg.peerUin = olfileInteractionMsg.fromUin;
								avoidNPEFileMsg.state = 20;
								handleRelayMsg(avoidNPEFileMsg);
								break;
							}
							Runtime runtime = Runtime.getRuntime();
							runtime.gc();
							long memlimit = runtime.freeMemory();

							curFileMsg = new FileMsg();

							curFileMsg.fileSize = olfileInteractionMsg.fileSize;
							curFileMsg.fileName = olfileInteractionMsg.fileName;
							curFileMsg.transType = olfileInteractionMsg.transType;
							curFileMsg.peerUin = olfileInteractionMsg.fromUin;
							curFileMsg.fileMd5 = PkgTools
									.toHexString(olfileInteractionMsg.fileMd5);
							curFileMsg.selfUin = QQ.getLocalId();
							curFileMsg.direction = 1;
							curFileMsg.onlineMode = true;
							curFileMsg.interactType = olfileInteractionMsg.subType;
							memlimit = memlimit - curFileMsg.fileSize;
							curFileMsg.fileName = olfileInteractionMsg.fileName;

							curFileMsg.state = 28;
							QLog.logWithTag("CC", "0xb5 cSubType:"
									+ (int) olfileInteractionMsg.subType + " File ID:"
									+ curFileMsg.fileId);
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
													(byte) (olfileInteractionMsg.subType + 1),
													(byte) 2,
													olfileInteractionMsg.fileMd5,
													this);
								} else {
									if (DefaultSetting.debugMode) {
										curFileMsg.state = 29;
									} else {
										curFileMsg.state = 28;
										byte cmd2 = 2;
										if (curFileMsg.interactType == 5) {
											cmd2 = 6;
										}
										QQ.commEngine
												.sendCCBytes(
														curFileMsg.peerUin,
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
							if (curFileMsg != null
									&& curFileMsg.peerUin == olfileInteractionMsg.fromUin
									&& curFileMsg.fileMd5
											.equals(PkgTools
													.toHexString(olfileInteractionMsg.fileMd5))) {
								if (curFileMsg.direction == 0) {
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
							QLog.logWithTag("CC", "0xa9 cSubcmd:" + (int) olfileMsg.subCmd + " File ID:"
									+ curFileMsg.fileId);
						}
						if (olfileMsg.subCmd == 1) {
							if (curFileMsg == null) {
								sendWapFileRequest(olfileMsg.fromUin, PkgTools.bytesToString(
										olfileMsg.uuid, 0, olfileMsg.uuid.length), 2);
								FileMsg fileMsg = new FileMsg();
								fileMsg.selfUin = QQ.getLocalId();
								fileMsg.peerUin = olfileMsg.fromUin;
								fileMsg.onlineMode = false;
								fileMsg.state = 34;
								handleRelayMsg(fileMsg);
							}
						} else if (olfileMsg.subCmd == 2
								&& olfileMsg.fileType == 1) {
							FileMsg newWAPFile = new FileMsg();
							newWAPFile.fileName = olfileMsg.fileName;
							newWAPFile.state = 12;
							newWAPFile.selfUin = QQ.getLocalId();
							newWAPFile.peerUin = olfileMsg.fromUin;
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
					OfflineFileMsg fileMsg = (OfflineFileMsg) cmd;

					if (curFileMsg != null) {
						QLog.logWithTag("CC", "0x90 cSubcmd:" + (int) fileMsg.subCmd + " File ID:"
								+ curFileMsg.fileId);
					}

					switch (fileMsg.subCmd) {
					case 1: {
						if (curFileMsg == null) {
							break;
						}
						if (!curFileMsg.uploadReady
								&& curFileMsg.step < 2) {

							if (!(fileMsg.result == 0
									&& fileMsg.ip != 0)) {
								QLog.log("Respone error. at dwResult is :"
										+ fileMsg.result + " or dwIp is :"
										+ fileMsg.ip);
								curFileMsg.state = 32;
								handleRelayMsg(curFileMsg);
							} else {
								refreshTimer();
								curFileMsg.uuid = fileMsg.uuid;
								curFileMsg.uploadKey = PkgTools
										.toHexString(fileMsg.ukey);
								curFileMsg.url = "http://"
										+ PkgTools.ipToString(fileMsg.ip)
										+ (fileMsg.port == 80 ? "" : ":" + (int) fileMsg.port);
								curFileMsg.uploadOption = (int) fileMsg.uploadOption;
								curFileMsg.uploadReady = true;
								QLog.log("Ready to upload file by allowed .upload url is "
										+ curFileMsg.url);
							}
						}
					}
						break;
					case 2: {
						if (curFileMsg == null) {
							break;
						}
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
							if (curFileMsg.state == 30) {
								break;
							}
							curFileMsg.state = 6;
							sendUploadedCCMsg();
							handleRelayMsg(curFileMsg);
						}

					}
						break;
					case 3: {
						QLog.log("file query ctype " + (int) fileMsg.queryType + "  "
								+ (int) fileMsg.fileCount);
						if (fileMsg.queryType == 6) {
							if (curFileMsg == null) {
								break;
							}
							if (fileMsg.result != 0) {
								curFileMsg.state = 32;
								handleRelayMsg(curFileMsg);
								break;
							}
						}
						if (fileMsg.queryType == 6) {
							if (fileMsg.fileCount == 1) {
								if (!curFileMsg.fileMd5
										.equals(PkgTools.toHexString(fileMsg.files[0].md5))) {
									curFileMsg.fileMd5 = PkgTools
											.toHexString(fileMsg.files[0].md5);
								}
								curFileMsg.recvUuid = fileMsg.files[0].uuid;
								curFileMsg.url = "http://"
										+ PkgTools.ipToString(fileMsg.files[0].ip)
										+ "/?ver=1223&encodetype=1&rkey="
										+ PkgTools.toHexString(fileMsg.files[0].rkey);

								handleRelayMsg(curFileMsg);
							} else {
								curFileMsg.state = 37;
								handleRelayMsg(curFileMsg);
							}
						} else if (fileMsg.queryType == 5) {
							if (fileMsg.fileCount > 0) {
								for (int i = 0; i < fileMsg.files.length; i++) {
								}
								if (fileMsg.endFlag == 0)// 继续query
								{
									QQ.commEngine.sendShortPair((short) 0,
											(short) (fileMsg.queryStart + fileMsg.queryCount),
											this);
								} else if (fileMsg.endFlag == 1) {// query 结束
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
						if (curFileMsg.step >= 1) {
							break;
						}
						if (fileMsg.result != 0) {
							curFileMsg.state = 32;
							handleRelayMsg(curFileMsg);
							break;
						} else {
							curFileMsg.ipPortList = fileMsg.sig;
							byte[] fileSig = PkgTools
									.hexStringToBytes(curFileMsg.fileMd5);
							startSendRequest(0L,
									fileMsg.sig, fileMsg.sig,
									(short) 0, curFileMsg.inputFile
											.length(), curFileMsg.fileName,
									fileSig, fileSig, "C:\\");
							curFileMsg.step = 1;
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
	public void onHttpResponse(HttpMsg req, HttpMsg response) {
		QLog.log("OffLineFileController decode ....HttpMsg req =" + req
				+ " --response" + response);
		synchronized (lock) {
			try {
				if (curFileMsg == null) {
					throw new Exception("send or recv canceled");
				}
				if (response.getResponseCode() == 200) {
					if (curFileMsg.uploadRequest == req) {
						if ("GET".equals(req.getMethod())) {
							refreshTimer();
							downloadOLFile(curFileMsg, (int) curFileMsg.transferredSize);
						} else {
							/**
							 * 每一段上传返回，这儿没有做重试
							 */
							refreshTimer();

							if (response.getHeader("User-ReturnCode").equals("0")) {
								int currentSuccPos = Integer.parseInt(response
										.getHeader("Range"));
								if (currentSuccPos <= curFileMsg.transferredSize) {
									curFileMsg.state = 7;
									handleRelayMsg(curFileMsg);
									stopTimer();
								} else {
									/**
									 * 更新上传位置
									 */
									curFileMsg.transferredSize = currentSuccPos;
									curFileMsg.displaySize = currentSuccPos;

									Message fileTransProgress = Message
											.obtain();
									Bundle data = new Bundle();
									data.putString("filePath",
											curFileMsg.fileDir
													+ curFileMsg.fileName);
									data.putLong("fileTransfered",
											curFileMsg.transferredSize);
									data.putLong("fileSize", curFileMsg.fileSize);
									fileTransProgress.setData(data);

									if ((curFileMsg.transferredSize + 10240) < curFileMsg.inputFile
											.length()) {
										fileTransProgress.what = 0;
										if (uiHandler != null) {
											uiHandler.sendMessage(fileTransProgress);
										}
										/**
										 * 继续上传
										 */
										uploadFileChunk(curFileMsg,
												curFileMsg.transferredSize);
									} else {
										if (curFileMsg.transferredSize == curFileMsg.inputFile
												.length()) {
											sendSetOLFileState((byte) 0);
											fileTransProgress.what = 1;
											if (uiHandler != null) {
												uiHandler.sendMessage(fileTransProgress);
											}
											curFileMsg.step = 3;
										} else {
											fileTransProgress.what = 0;
											if (uiHandler != null) {
												uiHandler.sendMessage(fileTransProgress);
											}
											/**
											 * 上传最后一段
											 */
											uploadFileChunk(curFileMsg,
													curFileMsg.transferredSize);
										}
									}
								}
							}
						}
					}
				} else if (response.getResponseCode() == 206) {
					if (curFileMsg.downloadRequest != req) {
						throw new Exception("Send or recv canceled");
					}
					refreshTimer();
					if (curFileMsg.outputFile != null) {
						try {
							byte r[] = null;
							byte[] data = response.getData();

							if (curFileMsg.transferredSize == 0 && data[0] == 1) {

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

							curFileMsg.outputFile.out.write(r);
							curFileMsg.transferredSize += (long) response.getData().length;
							notifyFileStateChange(curFileMsg);
							if ((curFileMsg.transferredSize - 4) == curFileMsg.fileSize) {
								sendSetOLFileState((byte) 3);
								curFileMsg.state = 31;
								handleRelayMsg(curFileMsg);
							}
						} catch (Throwable er) {
							curFileMsg.state = 32;
							handleRelayMsg(curFileMsg);

						}
					}
				} else if (response.getResponseCode() == 404) {
					QLog.log(response.getHeader("User-ReturnCode"));
				}
			} catch (Exception e) {
				QQManager.httpEngine.cancelRequest(req.getHandle());
			}
		}
	}

	@Override
	public void onRequestDiscard(short requestCmd) {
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
	public boolean onHttpProgress(HttpMsg req, HttpMsg response, int status) {
		QLog.log("status " + status);
		return true;
	}

	/**
	 * 完成该次文件传输的处理
	 */
	public void finishFileTransfer() {
		synchronized (lock) {
			if (curFileMsg != null && curFileMsg.transType == 1) {
				curFileMsg.release();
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
				transListener.onFileRemoved(msg.peerUin,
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
				transListener.onFileRemoved(msg.peerUin,
						msg);
			}
			break;
		case 24:
		case 26:
		case 27:
			addFileHistory(msg);
			break;
		case 28:
			QQ.sendRevFileHandler.handleFileMsg(msg);
			break;
		case 30:
			QLog.log("  --->>>>----RECVER_STATE_USER_ACCEPT=29 RECVER_STATE_USER_ACCEPT=30 state="
					+ msg.getState()
					+ " fileMsg size is "
					+ msg.fileSize);
			addFileMsg(msg);
			break;
		case 31:
			msg.thumbPath = SendRevFileAction.getThumbnailPath(msg);
			addFileHistory(msg);
			break;
		case 34:
			QLog.log("RECVER_STATE_NEW_OLFILE_COME");
			QQ.sendRevFileHandler.handleFileMsg(msg);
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
	public void onHttpSendResult(HttpMsg req, HttpMsg response) {
		QLog.log("HttpMsg request, HttpMsg response" + req + " --response"
				+ response);
		synchronized (lock) {
			if (curFileMsg != null) {
				try {
					if (curFileMsg.direction == 0) {
						if (response.getErrorInfo() == null
								|| !response.getErrorInfo().equals("error")) {
							refreshTimer();
							doSendUpload(curFileMsg);
						} else {
							curFileMsg.state = 36;
							handleRelayMsg(curFileMsg);
						}
					} else if (curFileMsg.direction == 1) {
						downloadOLFile(curFileMsg, (int) curFileMsg.transferredSize);
					}
				} catch (Exception e) {
					if (curFileMsg.direction == 0) {
						curFileMsg.state = 36;
					} else if (curFileMsg.direction == 1) {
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

		if (curFileMsg.onlineMode) {

			UICore.getQQ();
			BuddyRecord buddy = QQ.findBuddy(curFileMsg.peerUin);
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

		if (curFileMsg.filePath.toLowerCase().endsWith(".gif")) {
			QQ.commEngine.sendCCText(curFileMsg.peerUin, (byte) 0,
					curFileMsg.uuid, this);
		} else {
			QQ.commEngine.sendCCText(curFileMsg.peerUin, fileType,
					curFileMsg.uuid, this);
		}

	}

	public FileMsg getCurFileMsg() {
		return curFileMsg;
	}

	public void startTimer() {
		QLog.log("startTimer");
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
		timerStart = System.currentTimeMillis();
		timerRunning = true;
		if (curFileMsg.state == 7
				|| curFileMsg.state == 25) {
			curFileMsg.state = curFileMsg.lastState;
		}
	}

	/**
	 * 定时检查传输状态，超时则结束传输
	 */
	public void checkTransferTimeout() {
		long timeLength;
		if (timerRunning) {
			synchronized (lock) {
				if (curFileMsg == null) {
					stopTimer();
				} else {
					timeLength = System.currentTimeMillis() - timerStart;
					if (timeLength > 120000L) {
						if (curFileMsg.direction == 0) {
							curFileMsg.lastState = curFileMsg.state;
							if (curFileMsg.state == 0) {
								curFileMsg.state = 10;
							} else if (curFileMsg.state == 3) {
								curFileMsg.resumePos = curFileMsg.transferredSize;
							} else if (curFileMsg.state == 6) {

							} else {
								curFileMsg.state = 7;
							}
						} else {
							curFileMsg.lastState = curFileMsg.state;
							if (curFileMsg.state != 31) {
								curFileMsg.state = 25;
							}
						}
						handleRelayMsg(curFileMsg);
						stopTimer();
					} else {
						QLog.log("syste state " + curFileMsg.state);
						switch (curFileMsg.state) {
						case 2: {
							if (curFileMsg.uploadReady) {
								uploadFileChunk(curFileMsg, 0);
							}
							break;
						}

						case 9: {
							if (curFileMsg.fileMd5 != null) {
								sendFileStateCmd(curFileMsg, (byte) 3);
								curFileMsg.state = 2;
								if (curFileMsg.uploadReady) {
									uploadFileChunk(curFileMsg, 0);
								}
							}
							break;
						}
						case 3: {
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
				byte busytype = 3;
				if (curFileMsg.interactType == 5) {
					busytype = 7;
				}
				sendFileStateCmd(curFileMsg, busytype);
				if (curFileMsg.recvUuid != null) {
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
		String url = "http://wap.messenger.example/active/mobile/sendFromMobile/onewayRequest?type=getlist";
		url = ConfigManager.getRealUrl(url);
		new HttpMsg(url, null, this);
	}

	public void cancelCurFile() {
		synchronized (lock) {
			if (curFileMsg != null) {
				if (curFileMsg.direction == 0) {
					abortCurFile();
				} else if (curFileMsg.direction == 1) {
					cancelRecvFile();
				}
			}
		}
	}
}
