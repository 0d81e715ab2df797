package com.daltedex.smartdialer.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The module service of the dialer host app (its AIDL interface, written out as Binder code).
 */
public interface IOemModule extends IInterface {
    /** The host's call records whose number or caller id matches the query. */
    List<ParcelableSearchResult> searchCallerIds(String query) throws RemoteException;

    /** The host's contacts whose name or number matches the query. */
    List<ParcelableSearchResult> searchContacts(String query) throws RemoteException;

    /** Marks the number with a class (an ordinal of the client's MarkClassfiy); true once stored. */
    boolean markNumber(String number, int classify) throws RemoteException;
}
