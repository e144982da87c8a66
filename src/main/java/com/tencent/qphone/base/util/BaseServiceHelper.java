package com.tencent.qphone.base.util;

import android.content.Context;
import android.os.RemoteException;

import com.tencent.qphone.base.remote.ToServiceMsg;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Link to the main (push) service of the platform. That service is a separate program that is
 * not part of this client, so messages are kept here in order and push listeners are kept by
 * uin and command until such a service takes them.
 */
public class BaseServiceHelper {
	public ConnManager connManager;
	public final Vector sentMsgs = new Vector();
	public final Hashtable pushListeners = new Hashtable();

	public BaseServiceHelper(Context ctx) {
		this.connManager = new ConnManager(ctx);
	}

	public void registerPush(String uin, long pushId, BaseActionListener listener) throws RemoteException {
		this.pushListeners.put(uin + ":" + pushId, listener);
	}

	public void registerPush(String uin, String pushCmd, BaseActionListener listener) throws RemoteException {
		this.pushListeners.put(uin + ":" + pushCmd, listener);
	}

	public void sendMsg(String service, String uin, String serviceCmd, byte[] data) throws RemoteException {
		ToServiceMsg msg = new ToServiceMsg(service, uin, serviceCmd);
		msg.addAttribute(serviceCmd, data);
		sendMsg(msg);
	}

	public void sendMsg(ToServiceMsg msg) throws RemoteException {
		this.sentMsgs.addElement(msg);
	}

	public static class ConnManager {
		private final Context ctx;

		public ConnManager(Context ctx) {
			this.ctx = ctx;
		}

		public Context getCtx() {
			return this.ctx;
		}
	}
}
