package com.tencent.qqv.video;

/**
 * What the video engine reports about a call (peer = the other user's uin).
 */
public interface IVideoEventListener {

	void onRequestVideo(long peer);

	void onAcceptedVideo(long peer);

	void onRejectVideo(long peer);

	void onCancelRequest(long peer);

	void onChannelReady(long peer);

	void onCloseVideo(long peer);

	void onVideoConflict(long peer);

	void onFriendOffline(long peer);

	void onNotSupportVersion(long peer);

	void onNetworkTimeOut(long peer);

	void onOperationTimeOut(long peer);

	void onUnknownReasonClosed(long peer);

	void onNetworkBufferFull(long peer, long size);

	void onNetworkError(long peer, long error);

	/** A frame of the peer's video; alignment counts quarter turns. */
	void onRecvVideoData(long peer, byte[] data, int alignment);

	/** sendBytes went out within timeout ms. */
	void dataTransfered(int sendBytes, long timeout);
}
