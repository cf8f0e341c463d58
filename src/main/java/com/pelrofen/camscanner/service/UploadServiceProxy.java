/*
 * Client side of a Binder interface for an upload service. Each call packs its arguments into a
 * Parcel, sends it to the remote object with transact, and unpacks the reply. Every method follows
 * the same sequence. It obtains a request parcel and a reply parcel, then writes the interface
 * token string first and the arguments after it. It then transacts with its own fixed code from 1
 * to 10 and calls readException, so a failure raised on the remote side is rethrown here. The
 * parcels are recycled in a finally block, so they go back to the pool even when transact or
 * readException throws. The only state is the remote binder.
 */
package com.pelrofen.camscanner.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.pelrofen.webstorage.UploadFile;
import com.pelrofen.webstorage.WebStorageAccount;

import java.util.List;

class UploadServiceProxy implements IUploadService {
	
	/**
	 * The remote binder that all transactions go to; asBinder returns it unchanged.
	 */
	private IBinder mRemote;
	
	UploadServiceProxy(IBinder remote) {
		mRemote = remote;
	}
	
	@Override
	public IBinder asBinder() {
		return mRemote;
	}

	@Override
	public void registerCallback(UploadProgressCallback2 cb) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// The token must match the descriptor the receiving side checks; the same string is
			// written first in every method.
			data.writeInterfaceToken("com.pelrofen.camscanner.service.IUploadService");
			// A null callback is written as a null binder rather than dereferenced.
			data.writeStrongBinder(cb != null ? cb.asBinder() : null);
			// Flag 0 makes the call synchronous: transact blocks until the remote side has written
			// the reply.
			mRemote.transact(1, data, reply, 0);
			// Rethrows an exception that the remote side wrote into the reply; without this call
			// such errors would go unnoticed here.
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void unregisterCallback(UploadProgressCallback2 cb) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.pelrofen.camscanner.service.IUploadService");
			data.writeStrongBinder(cb != null ? cb.asBinder() : null);
			mRemote.transact(2, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void startUpload(long uploadId, String pageDirPath, WebStorageAccount account) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.pelrofen.camscanner.service.IUploadService");
			// The write order must match the order the receiving side reads in: id, then path,
			// then the account.
			data.writeLong(uploadId);
			data.writeString(pageDirPath);
			// A nullable Parcelable is preceded by a presence marker, either 1 followed by the
			// account's fields or 0 alone, so the reader knows whether to unparcel an account.
			if (account != null) {
				data.writeInt(1);
				account.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			mRemote.transact(3, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void uploadPaths(List<String> pageDirPaths, String dzParentId, WebStorageAccount account) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.pelrofen.camscanner.service.IUploadService");
			data.writeStringList(pageDirPaths);
			data.writeString(dzParentId);
			if (account != null) {
				data.writeInt(1);
				account.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			mRemote.transact(4, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
    }
    
	@Override
	public void uploadFiles(List<UploadFile> files, String dzParentId, WebStorageAccount account) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.pelrofen.camscanner.service.IUploadService");
			// writeTypedList writes the list length and then each UploadFile through its own
			// writeToParcel, so the reader needs the UploadFile creator to rebuild them.
			data.writeTypedList(files);
			data.writeString(dzParentId);
			if (account != null) {
				data.writeInt(1);
				account.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			mRemote.transact(5, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public List<String> getPendingPaths() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.pelrofen.camscanner.service.IUploadService");
			mRemote.transact(6, data, reply, 0);
			reply.readException();
			// The list is built from the reply before the finally block recycles it.
			return reply.createStringArrayList();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void cancelUpload(long uploadId) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.pelrofen.camscanner.service.IUploadService");
			data.writeLong(uploadId);
			mRemote.transact(7, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void deleteUpload(long uploadId) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.pelrofen.camscanner.service.IUploadService");
			data.writeLong(uploadId);
			mRemote.transact(8, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void cancelAll() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.pelrofen.camscanner.service.IUploadService");
			mRemote.transact(9, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public boolean isUploading() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.pelrofen.camscanner.service.IUploadService");
			mRemote.transact(10, data, reply, 0);
			reply.readException();
			// The boolean comes back as an int, and any nonzero value means true; for example 1
			// gives true and 0 gives false.
			return 0 != reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

}
