/*
 * Connects a transport to the call controller. Incoming packets go to the registered VcController,
 * and subclasses implement sending call packets and session logs.
 */
package com.tencent.qqv.video;

public abstract class AbstractNetChannel {
	private VcController mVcCtrl = null;

	// 以下是VideoCall实现需要提供的

	public enum Recv {
		OK,
		Fail,
		WrongPkg,
		UnImpl,
	}

	/**
	 * 收到包后调用
	 */
	public final Recv receiveVideoCall(byte[] rcvData, byte[] imKey) {
		// With no controller, packets come back as UnImpl. Otherwise the result is OK or Fail,
		// from the controller's boolean.
		if (null == mVcCtrl)
			return Recv.UnImpl;
		else
			return mVcCtrl.onRecvVideoCallBytes(rcvData, imKey) ? Recv.OK
					: Recv.Fail;
	}

	public final void setVcController(VcController impl) {
		mVcCtrl = impl;
	}

	/**
	 * 发送包
	 */
	public abstract void sendVideoCall(byte[] rcvData);

	public abstract void sendSessionLog(final String logData);
}
