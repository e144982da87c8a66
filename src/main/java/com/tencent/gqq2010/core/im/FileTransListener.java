package com.tencent.gqq2010.core.im;

import com.tencent.gqq2010.core.comm.FileMsg;

/**
 * Follows the file list of the off-line file controller: a file added (true when the listener
 * took it over), finished into the history, or removed.
 */
public interface FileTransListener {
	boolean onAddFile(long peerUin, FileMsg fileMsg);

	void onFileHistory(long peerUin, FileMsg fileMsg);

	void onFileRemoved(long peerUin, FileMsg fileMsg);
}
