package com.tencent.gqq2010.core.comm;

import com.tencent.gqq2010.core.comm.struct.ImMsg;

/**
 * Receives the IM replies of the requests it was passed with, and is told when a request was
 * dropped unanswered (by command).
 */
public interface ImListener {
	void onImMessage(ImMsg msg);

	void onError(short cmd);
}
