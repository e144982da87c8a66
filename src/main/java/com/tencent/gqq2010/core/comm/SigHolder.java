package com.tencent.gqq2010.core.comm;

import com.tencent.gqq2010.core.comm.struct.GetSigEchoMsg;
import com.tencent.gqq2010.core.comm.struct.ImMsg;

/**
 * The latest reply is kept in a static field shared by all instances. onError leaves the previous
 * reply in place.
 */
public class SigHolder implements ImListener {
	private static GetSigEchoMsg lastSigEcho;
	private static SigHolder instance = null;

	private SigHolder() {
	}

	public static SigHolder getInstance() {
		if (instance == null) {
			instance = new SigHolder();
		}
		return instance;
	}

	public static GetSigEchoMsg getLastSigEcho() {
		return lastSigEcho;
	}

	@Override
	public void onImMessage(ImMsg msg) {
		// Any message delivered here must be a GetSigEchoMsg, or the cast throws
		// ClassCastException.
		lastSigEcho = (GetSigEchoMsg) msg;
	}

	@Override
	public void onError(short cmd) {
	}
}
