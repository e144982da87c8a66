/*
 * Lets other processes ask this client over Android binder whether a user is logged in, whether an
 * account or buddy is known, to open a chat, and for the account list. Stub is the receiving side:
 * onTransact maps codes 1 to 5 onto the five abstract methods, which a subclass implements, and
 * writes each result after an empty exception header.
 */
package com.tencent.gqq2010.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the client offers other apps over binder: login state, accounts, buddies, opening a chat.
 */
public interface IQQService extends IInterface {
	boolean isLoggedIn() throws RemoteException;

	boolean hasAccount(String account) throws RemoteException;

	boolean isFriend(String uin) throws RemoteException;

	boolean openChat(String uin) throws RemoteException;

	String[] getAccounts() throws RemoteException;

	public static abstract class Stub extends Binder implements IQQService {
		public Stub() {
			// Registers this object under the descriptor, so a caller in the same process gets it
			// back without marshalling.
			attachInterface(this, "com.tencent.gqq2010.core.IQQService");
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			boolean result = false;
			switch (code) {
			case 1598968902:
				reply.writeString("com.tencent.gqq2010.core.IQQService");
				result = true;
				break;
			case 1:
				// Each call first checks that the parcel's interface token matches this
				// descriptor, then reads its single string argument, if it has one.
				data.enforceInterface("com.tencent.gqq2010.core.IQQService");
				boolean _result = isLoggedIn();
				reply.writeNoException();
				// A boolean travels as an int, 1 for true and 0 for false.
				reply.writeInt((_result) ? 1 : 0);
				result = true;
				break;
			case 2:
				data.enforceInterface("com.tencent.gqq2010.core.IQQService");
				boolean _result4 = hasAccount(data.readString());
				reply.writeNoException();
				reply.writeInt((_result4) ? 1 : 0);
				result = true;
				break;
			case 3:
				data.enforceInterface("com.tencent.gqq2010.core.IQQService");
				boolean _result3 = isFriend(data.readString());
				reply.writeNoException();
				reply.writeInt((_result3) ? 1 : 0);
				result = true;
				break;
			case 4:
				data.enforceInterface("com.tencent.gqq2010.core.IQQService");
				boolean _result2 = openChat(data.readString());
				reply.writeNoException();
				reply.writeInt((_result2) ? 1 : 0);
				result = true;
				break;
			case 5:
				data.enforceInterface("com.tencent.gqq2010.core.IQQService");
				String[] _result1 = getAccounts();
				reply.writeNoException();
				reply.writeStringArray(_result1);
				result = true;
				break;
			default:
				result = super.onTransact(code, data, reply, flags);
				break;
			}
			return result;
		}
	}
}
