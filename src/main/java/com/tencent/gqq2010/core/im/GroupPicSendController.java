package com.tencent.gqq2010.core.im;

import com.tencent.gqq2010.net.HttpCommunicator;
import com.tencent.gqq2010.net.HttpMsg;
import com.tencent.gqq2010.net.IProcessor;
import com.tencent.gqq2010.utils.QQInputStream;
import com.tencent.gqq2010.utils.encrypt.MD5;

/**
 * Uploads a picture sent into a QQ group: the picture server is asked with an upload frame
 * (GroupPicMsgPkger.packPicUpload) and the picture follows it in the same HTTP POST. The picture
 * server answers with the stored picture's name. The listener hears the progress and the result
 * (0 success).
 */
public class GroupPicSendController implements IProcessor {
	/** The group picture server. */
	static final String UPLOAD_URL = "http://picstore.example/cgi-bin/grouppic/upload";

	public volatile boolean aborted;
	private HttpCommunicator communicator;
	private GroupPicListener callback;
	private final GroupPicMsgPkger pkger = new GroupPicMsgPkger();
	private long total;

	public GroupPicSendController() {
	}

	public void init(QQManager manager) {
		this.communicator = QQManager.httpCommunicator;
	}

	public void setCallback(GroupPicListener callback) {
		this.callback = callback;
	}

	/**
	 * Sends the picture of length len from in into group groupId; index 1 marks a GIF.
	 */
	public void sendPic(long groupId, long selfUin, long len, QQInputStream in, int index) {
		byte[] data = in.readAll();
		in.close2();
		if (data == null || this.communicator == null || this.aborted) {
			finish(1, "no data");
			return;
		}
		this.total = data.length;
		byte[] md5 = MD5.digest(data);
		byte[] item = new byte[] { (byte) index };
		byte[] frame = this.pkger.packPicUpload(groupId, (short) item.length, (short) item.length, item, md5, 1,
				selfUin, md5);
		byte[] body = new byte[frame.length + data.length];
		System.arraycopy(frame, 0, body, 0, frame.length);
		System.arraycopy(data, 0, body, frame.length, data.length);
		HttpMsg msg = new HttpMsg(UPLOAD_URL, body, this);
		msg.setRequestMethod("POST");
		msg.setFileTransfer(true);
		if (this.callback != null) {
			this.callback.onProgress(0);
		}
		this.communicator.enqueue(msg);
	}

	private void finish(int result, String info) {
		if (this.callback != null) {
			this.callback.onPicUploaded(result, info);
		}
	}

	@Override
	public boolean handleStatus(HttpMsg request, HttpMsg response, int what) {
		if (this.aborted) {
			return false;
		}
		if (what == 4 && this.callback != null) {
			this.callback.onTransferProgress(this.total, this.total);
		}
		return true;
	}

	@Override
	public void handleError(HttpMsg request, HttpMsg response) {
		finish(1, response == null ? "" : response.getErrorString());
	}

	@Override
	public void handleData(HttpMsg request, HttpMsg response) {
		if (this.aborted) {
			finish(1, "aborted");
			return;
		}
		byte[] data = response.getData();
		String name = data == null ? "" : new String(data).trim();
		if (response.getResponseCode() == 200) {
			if (this.callback != null) {
				this.callback.onPicUrl(name);
			}
			finish(0, name);
		} else {
			finish(1, "HTTP " + response.getResponseCode());
		}
	}
}
