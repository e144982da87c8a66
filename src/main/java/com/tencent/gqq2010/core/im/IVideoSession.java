package com.tencent.gqq2010.core.im;

/**
 * The video call as the core and the chat screens see it (QQ.qVideoController).
 */
public interface IVideoSession {

	/** An incoming command-159 packet from the server. */
	int receiveCallData(byte[] data);

	/** The network went away (reason) during the call with peerUin (0: the current call). */
	void retry(int reason, long peerUin);

	/** True when no call is up. */
	boolean isIdle();

	/** The user answered the request of uin; 0 refuses it. */
	void setStatus(long uin, int status);

	/** 0 when a call to uin may be placed now. */
	int queryBuddyVideo(long uin);

	/** 0 when the request of uin may be accepted now. */
	int queryGroupVideo(long uin);
}
