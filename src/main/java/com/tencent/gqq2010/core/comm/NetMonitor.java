package com.tencent.gqq2010.core.comm;

import com.tencent.gqq2010.core.comm.struct.ImMsg;

/**
 * Watches the connection: server notices (commands 102 and 117), socket errors and the arrival
 * of every whole packet.
 */
public interface NetMonitor {
	void onNetMsg(ImMsg msg);

	void onNetError(int code, String message);

	void onPacketReceived();
}
