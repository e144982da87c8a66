package com.tencent.qphone.base.util;

import android.os.RemoteException;

import com.tencent.qphone.base.remote.FromServiceMsg;

/**
 * Told the answer of the main service to a request.
 */
public interface BaseActionListener {
	void onActionResult(FromServiceMsg msg) throws RemoteException;
}
