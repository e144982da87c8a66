package com.tencent.gqq2010.net;

import com.tencent.gqq2010.core.im.GroupPicListener;

/**
 * Passes a group picture upload's progress and result on to the ImageTransThread that started
 * it, and wakes that thread when the upload has ended.
 */
class SendCallback implements GroupPicListener {
	private final ImageTransThread owner;

	SendCallback(ImageTransThread owner) {
		this.owner = owner;
	}

	public void onProgress(int progress) {
		if (this.owner.listener != null) {
			this.owner.listener.onPicStatus(this.owner.picIndex, this.owner.taskId);
		}
	}

	public void onTransferProgress(long transferred, long total) {
		if (this.owner.listener != null) {
			this.owner.listener.onPicProgress(this.owner.picIndex, transferred, total, this.owner.taskId);
		}
	}

	/** The sent picture is shown from its local file, so its server URL is not kept. */
	public void onPicUrl(String url) {
	}

	/** result 0 is success. */
	public void onPicUploaded(int result, String info) {
		if (this.owner.listener != null && !this.owner.cancelled) {
			if (result == 0) {
				this.owner.listener.onPicResult(this.owner.picIndex, this.owner.taskId, info);
			} else {
				this.owner.listener.onPicUploadState(this.owner.picIndex, 0, this.owner.taskId);
			}
		}
		synchronized (this.owner.lock) {
			this.owner.finished = true;
			this.owner.lock.notifyAll();
		}
	}
}
