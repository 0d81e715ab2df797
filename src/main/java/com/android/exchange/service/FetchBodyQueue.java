/*
 * Holds pending body-fetch operations in three lists, one per fetch type, taken in priority order
 * single, manual, auto. size and isEmpty count all three lists, and the class has no locking of
 * its own, so callers guard access.
 */
package com.android.exchange.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FetchBodyQueue {
    List singleFetches = new ArrayList();
    List manualFetches = new ArrayList();
    List autoFetches = new ArrayList();
    public FetchBodyQueue(Context context){
    }
    
    /**
     * Removes the first equal entry only from the list matching its type; null or an unknown type
     * does nothing.
     */
    public final void removeOperations(FetchOperations o){
        if (o != null) {
            switch (o.fetchType) {
                case FetchOperations.FETCH_TYPE_SINGLE:
                    singleFetches.remove(o);
                    break;
                case FetchOperations.FETCH_TYPE_MENUAL:
                    manualFetches.remove(o);
                    break;
                case FetchOperations.FETCH_TYPE_AUTO:
                    autoFetches.remove(o);
                    break;
            }
        }
    }

    public final boolean isEmpty() {
        return (size() == 0);
    }

    public final int size() {
        return singleFetches.size() + manualFetches.size() + autoFetches.size();
    }
}
