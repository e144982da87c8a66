/*
 * Keeps the state of one file transfer in one mutable object. This covers identity, the two peers'
 * uins, direction, state codes, server keys and URLs, byte counters, open streams and HTTP
 * messages, plus extra fields for offline transfers. The static helpers map state and type codes
 * to icons and groups. reset clears the transfer fields but keeps fileId, the uins, the names,
 * fileDir, prevState, the friend levels and the offline fields. reset drops stream references
 * without closing them, so closeStreams is what closes them and zeroes the size and progress
 * counters.
 */
package com.tencent.gqq2010.core.comm;

import android.os.Environment;

import com.tencent.gqq2010.core.im.MsgRecord;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.net.HttpMsg;
import com.tencent.gqq2010.utils.QQInputStream;
import com.tencent.gqq2010.utils.QQOutputStream;

public class FileMsg {
	/**
	 * This is evaluated once, when the class loads, from the external storage path at that moment.
	 */
	public static final String rootDir = Environment
			.getExternalStorageDirectory().getPath() + "/Tencent/QQ/";

	public static int ICON_NONE = -2;

	public static int ICON_UNKNOWN = -1;

	public static int ICON_DEFAULT = 0;

	public int fileId = 0;

	public int fileType = -1;

	public int sessionType = 0;

	public long oppositeUin = -1L;

	public long selfUin = -1L;

	/**
	 * -1 means unset. Only 0 counts as sending in isSending, so an unset direction is treated as
	 * receiving.
	 */
	public int sendOrRecv = -1;

	public int state = -1;

	public int prevState = -1;
	public int tranStep = -1;
	public String stateMsg = "";
	public boolean inProgress = false;

	public long friendVipLevel = -1L;

	public long friendOnlineLevel = -1L;

	public byte[] sSig = null;

	public byte[] returnsUuid;

	public String fileName = "";

	public String fileDir = "";

	public String fileRealName = "";

	public String curFileKey;

	public byte[] sUuid;

	public String uKey;

	public String reqUrl;

	public int maxUploadSize;

	/** Hex MD5 of the file. */
	public String fileMd5;

	public boolean isReadyToUpload = false;

	public byte interActionSubType;

	public long fileSize = 0L;

	public long sentBytes = 0L;

	public long recvBytes = 0L;

	public long lastUpdateTime = 0L;

	/**
	 * This starts at 1000 and reset puts it back to 1000, not 0.
	 */
	public long progressInterval = 1000L;

	public long startTime = 0L;

	public QQInputStream inputStream = null;

	public QQOutputStream outputStream = null;

	public HttpMsg uploadHttpMsg;

	public HttpMsg downloadHttpMsg;

	public long bytesOffset = 0L;

	public long pendingBytes = 0L;
	public byte retryCount = 0;

	public boolean canceled = false;

	public long lastActiveTime = 0L;

	public int resultCode = -1;
	public String fileExtra = "";
	private MsgRecord msgRecord;

	/** Offline-file transfer state (OffLineFileController). */
	public long targetUploadSize = 0L;
	public long displaySize = 0L;
	public long resumePos = 0L;
	public long rangeEnd = 0L;
	public long sendId = 0L;
	public long dstId = 0L;
	public byte[] chunkData;
	public byte[] onlineSessionKey;
	public int requestHandle = -1;
	public int uploadOption = 0;
	public int transType = 0;
	public int clientType = 0;
	public boolean onlineMode = false;
	public String thumbPath;
	public String localPath;

	public FileMsg() {
		// Each object made here takes the next value from the global sequence as its id, and
		// isSameFile compares that id.
		this.fileId = QQ.globalData.nextSequence();
	}

	public FileMsg(int dir, int state, String fileName, String dirName,
			String realName) {
		// This constructor draws no sequence number, so fileId stays 0 and isSameFile matches any
		// other FileMsg whose id is also 0.
		this.sendOrRecv = dir;
		this.state = state;
		this.fileName = fileName;
		this.fileRealName = realName;
		this.fileDir = dirName;
	}

	public void reset() {
		this.fileType = -1;
		this.sessionType = 0;
		this.sendOrRecv = -1;
		this.state = -1;
		this.tranStep = -1;
		this.stateMsg = "";
		this.inProgress = false;
		this.sSig = null;
		this.returnsUuid = null;
		this.curFileKey = null;
		this.sUuid = null;
		this.uKey = null;
		this.reqUrl = null;
		this.fileMd5 = null;
		this.maxUploadSize = 0;
		this.isReadyToUpload = false;
		this.interActionSubType = 0;
		this.fileSize = 0L;
		this.sentBytes = 0L;
		this.recvBytes = 0L;
		this.lastUpdateTime = 0L;
		this.progressInterval = 1000L;
		this.startTime = 0L;
		this.outputStream = null;
		this.inputStream = null;
		this.uploadHttpMsg = null;
		this.downloadHttpMsg = null;
		this.bytesOffset = 0L;
		this.pendingBytes = 0L;
		this.retryCount = 0;
		this.canceled = false;
		this.lastActiveTime = 0L;
		this.resultCode = -1;
	}

	public void setState(int nstate) {
		this.state = nstate;
	}

	public void setMsgRecord(MsgRecord record) {
		this.msgRecord = record;
	}

	public boolean isSameFile(FileMsg fileMsg) {
		// Only the id is compared. Two objects with the same id count as the same file even if
		// names or states differ.
		if (this.fileId == fileMsg.getFileId()) {
			return true;
		}
		return false;
	}

	/** The file still waits for an answer or is being moved. */
	public boolean isPending() {
		return this.inProgress;
	}

	public int getFileId() {
		return this.fileId;
	}

	public int getState() {
		return this.state;
	}

	public void closeStreams() {
		if (this.outputStream != null) {
			// The output stream is closed before the input stream, and both references are nulled
			// so a second call does nothing to them. recvBytes is not zeroed.
			this.outputStream.close();
			this.outputStream = null;
		}
		if (this.inputStream != null) {
			this.inputStream.close2();
			this.inputStream = null;
		}
		this.fileSize = 0L;
		this.sentBytes = 0L;
		this.startTime = 0L;
	}

	public MsgRecord getMsgRecord() {
		return this.msgRecord;
	}

	public static int getFileIcon(int fileState, boolean isSender) {
		// A receiver gets the resource below for states 20 to 27, 32 and 38 or above. State 31
		// gives ICON_UNKNOWN and any other state gives ICON_DEFAULT, so state 28 gives
		// ICON_DEFAULT. A sender always gets ICON_NONE.
		if (!isSender) {
			if (((fileState >= 20) && (fileState <= 27))
					|| (fileState == 32)
					|| (fileState >= 38)) {
				// drawable resource id
				return 2130837787;
			}
			if (fileState == 31) {
				return ICON_UNKNOWN;
			}
		} else {
			return ICON_NONE;
		}
		return ICON_DEFAULT;
	}

	public static boolean isSpecialType(int type) {
		// Exactly the codes 3, 30 and 35 are special.
		return ((type == 3) || (type == 30) || (type == 35));
	}

	public static boolean isSpecialOrPhotoType(int type) {
		// Adds code 2 to the special codes.
		return ((type == 2) || (isSpecialType(type)));
	}

	public static int normalizeType(int type) {
		// Codes 2, 3 and 30 all become 32. Code 35 and any other code pass through unchanged.
		if ((type == 3) || (type == 2) || (type == 30)) {
			return 32;
		}
		return type;
	}

	public boolean needsSpecialHandling() {
		int state = getState();
		// Passes the current state value, not fileType, to isSpecialOrPhotoType, so this is true
		// for states 2, 3, 30 and 35.
		return isSpecialOrPhotoType(state);
	}

	public boolean isSending() {
		return (this.sendOrRecv == 0);
	}

	public int getIcon() {
		return getFileIcon(this.state, isSending());
	}

	@Override
	public String toString() {
		// Byte-array fields print as array identities, not their contents.
		return ("fileID=" + this.fileId + ",fileType=" + this.fileType
				+ ",oppositUin=" + this.oppositeUin + ",selfUin=" + this.selfUin
				+ ",sendOrRecv=" + this.sendOrRecv + ",state=" + this.state
				+ ",formerState=" + this.prevState + ",tranStep="
				+ this.tranStep
				+ ",friendVipLevel=" + this.friendVipLevel + ",stateMsg="
				+ this.stateMsg
				+ ",friendOnlineLevel=" + this.friendOnlineLevel
				+ ",sSig=" + this.sSig + ",returnsUuid=" + this.returnsUuid
				+ ",fileName=" + this.fileName + ",fileDir=" + this.fileDir
				+ ",fileRealName=" + this.fileRealName + ",curFileKey="
				+ this.curFileKey + ",sUuid=" + this.sUuid + ",uKey="
				+ this.uKey + ",reqUrl=" + this.reqUrl + ",maxUploadSize="
				+ this.maxUploadSize + ",isReadyToUploadFile="
				+ this.isReadyToUpload + ",cInterActionSubType="
				+ this.interActionSubType + ",fileSize=" + this.fileSize);
	}
}
