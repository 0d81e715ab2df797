/*
 * Gives the host side of IOemModule: the constructor registers the object under DESCRIPTOR, and
 * onTransact reads each incoming call, runs the matching abstract method and writes the reply.
 * asInterface returns the object directly when it is in the same process, and otherwise wraps the
 * binder in the proxy. The transaction codes and the field order are the contract shared with
 * IOemModule$Stub$Proxy.
 */
package com.daltedex.smartdialer.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The service side of IOemModule: the host implements it, and a client turns the host's binder
 * into an IOemModule with asInterface.
 */
public abstract class IOemModule$Stub extends Binder implements IOemModule {
    /**
     * Used both as the key for queryLocalInterface and as the interface token that every call
     * carries.
     */
    static final String DESCRIPTOR = "com.daltedex.smartdialer.aidl.IOemModule";
    /**
     * Each code must equal the one the proxy sends for that method.
     */
    static final int TRANSACTION_searchCallerIds = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_searchContacts = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_markNumber = IBinder.FIRST_CALL_TRANSACTION + 2;

    public IOemModule$Stub() {
        // Lets queryLocalInterface return this object in its own process, which is how asInterface
        // avoids a proxy.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * The service itself when it runs in this process, else a proxy that calls it through the
     * binder.
     */
    public static IOemModule asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface local = obj.queryLocalInterface(DESCRIPTOR);
        // A local object is called directly, without any parceling.
        if (local instanceof IOemModule) {
            return (IOemModule) local;
        }
        return new IOemModule$Stub$Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Answers a descriptor query without checking the token.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_searchCallerIds:
            case TRANSACTION_searchContacts: {
                // Throws a SecurityException when the caller's token is not DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                String query = data.readString();
                List<ParcelableSearchResult> results = code == TRANSACTION_searchCallerIds
                        ? searchCallerIds(query) : searchContacts(query);
                // Written before the results; the proxy's readException consumes it first.
                reply.writeNoException();
                reply.writeTypedList(results);
                return true;
            }
            case TRANSACTION_markNumber: {
                data.enforceInterface(DESCRIPTOR);
                String number = data.readString();
                // Reads the number and then the int, the same order in which markNumber in the
                // proxy writes them.
                boolean marked = markNumber(number, data.readInt());
                reply.writeNoException();
                reply.writeInt(marked ? 1 : 0);
                return true;
            }
            default:
                // Unknown codes fall through to the default Binder handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
