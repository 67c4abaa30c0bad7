/*
 * Defines a Binder interface with three account operations, along with the code that moves its
 * calls across processes. Stub.asInterface returns the local object when the binder lives in this
 * process, and otherwise wraps it in Proxy. Proxy writes the interface token and the arguments
 * into a Parcel, sends them with a transaction code and reads the reply. Stub.onTransact checks
 * the token, reads the arguments in the same order Proxy wrote them, calls the implementation and
 * writes the result. Both sides must agree on codes, argument order and encodings, such as
 * booleans sent as the ints 1 or 0.
 */
package com.cyrenex.store;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBSAccountService extends IInterface {

	boolean isUserPresentAndSignedIn() throws RemoteException;

	void removeBluestacksAccount(boolean userinitiated) throws RemoteException;

	void checkAuthorizationAsync(String account) throws RemoteException;

	public static abstract class Stub extends Binder implements IBSAccountService {
		/**
		 * Proxy writes this string as the interface token and enforceInterface checks it in
		 * onTransact, so both ends must use the same value.
		 */
		private static final String DESCRIPTOR = "com.cyrenex.store.IBSAccountService";
		/**
		 * These codes are the wire protocol, sent by Proxy, so renumbering them breaks every
		 * existing caller.
		 */
		static final int TRANSACTION_isUserPresentAndSignedIn = 1;
		static final int TRANSACTION_removeBluestacksAccount = 2;
		static final int TRANSACTION_checkAuthorizationAsync = 3;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IBSAccountService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// queryLocalInterface finds an implementation only when the binder is in the same
			// process. The attachInterface call in the constructor is what lets this lookup
			// succeed.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof IBSAccountService)) {
				return (IBSAccountService) iin;
			}
			return new IBSAccountService.Stub.Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			boolean _result;
			switch (code) {
			// INTERFACE_TRANSACTION is the framework's own descriptor query, and it is answered
			// without a token check.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_isUserPresentAndSignedIn:
				data.enforceInterface(DESCRIPTOR);
				_result = isUserPresentAndSignedIn();
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			case TRANSACTION_removeBluestacksAccount:
				data.enforceInterface(DESCRIPTOR);
				// _result is reused here to hold the incoming argument. Any nonzero int reads as
				// true, which matches the 1 or 0 that Proxy writes.
				_result = data.readInt() != 0;
				removeBluestacksAccount(_result);
				reply.writeNoException();
				return true;
			case TRANSACTION_checkAuthorizationAsync:
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				checkAuthorizationAsync(_arg0);
				reply.writeNoException();
				return true;
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IBSAccountService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public boolean isUserPresentAndSignedIn() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isUserPresentAndSignedIn, _data, _reply, 0);
					// readException rethrows any exception the remote side reported, before the
					// result is read.
					_reply.readException();
					_result = _reply.readInt() != 0;
				} finally {
					// Recycling in finally returns the pooled Parcels even when transact throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public void removeBluestacksAccount(boolean userinitiated)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(userinitiated ? 1 : 0);
					mRemote.transact(Stub.TRANSACTION_removeBluestacksAccount, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void checkAuthorizationAsync(String account)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(account);
					// Flags 0 makes this a two-way call that waits for the remote reply, even
					// though the method is named Async.
					mRemote.transact(Stub.TRANSACTION_checkAuthorizationAsync, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
