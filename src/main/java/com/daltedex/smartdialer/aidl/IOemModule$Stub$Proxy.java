/*
 * Sends each IOemModule call to another process by writing the arguments into a Parcel,
 * transacting on mRemote with the Stub's code for that call, and reading the reply. The write
 * order here must match the read order in IOemModule$Stub.onTransact.
 */
package com.daltedex.smartdialer.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * IOemModule over the binder of a host in another process.
 */
class IOemModule$Stub$Proxy implements IOemModule {
    private final IBinder mRemote;

    IOemModule$Stub$Proxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public List<ParcelableSearchResult> searchCallerIds(String query) throws RemoteException {
        return search(IOemModule$Stub.TRANSACTION_searchCallerIds, query);
    }

    @Override
    public List<ParcelableSearchResult> searchContacts(String query) throws RemoteException {
        return search(IOemModule$Stub.TRANSACTION_searchContacts, query);
    }

    /**
     * Shared by both searches; only the transaction code differs.
     */
    private List<ParcelableSearchResult> search(int code, String query) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IOemModule$Stub.DESCRIPTOR);
            data.writeString(query);
            // Flags 0 make a synchronous call, which blocks until the host replies.
            mRemote.transact(code, data, reply, 0);
            // Rethrows an exception the host wrote, so it must come before the results are read.
            reply.readException();
            // Returns null if the host wrote a null list.
            return reply.createTypedArrayList(ParcelableSearchResult.CREATOR);
        } finally {
            // The parcels are recycled in finally, so they go back to the pool even when transact
            // or readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean markNumber(String number, int classify) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IOemModule$Stub.DESCRIPTOR);
            data.writeString(number);
            data.writeInt(classify);
            mRemote.transact(IOemModule$Stub.TRANSACTION_markNumber, data, reply, 0);
            reply.readException();
            // The boolean arrives as an int, and any nonzero value means true.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
