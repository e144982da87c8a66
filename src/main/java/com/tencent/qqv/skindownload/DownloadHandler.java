/*
 * Handler base that posts download outcomes to its own queue: what 2 on success, and what 3 with
 * the error text as obj on failure. Subclasses decide how to handle them.
 */
package com.tencent.qqv.skindownload;

import android.os.Handler;

public abstract class DownloadHandler extends Handler {
	public final static int MSG_DOWNLOAD_FINISH = 2;
	public final static int MSG_DOWNLOAD_ERROR = 3;

    // 发送下载成功的消息
    public void notifySuccess() {
        this.sendMessage(obtainMessage(MSG_DOWNLOAD_FINISH));
    }

	// 发送下载失败的消息，附带错误信息
	public void notifyFailure(String errMsg) {
      this.sendMessage(obtainMessage(MSG_DOWNLOAD_ERROR, errMsg));
    }
}
