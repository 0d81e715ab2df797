package com.daltedex.smartdialer_plugin_oem.search;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.daltedex.smartdialer.aidl.IOemModule;
import com.daltedex.smartdialer_plugin_oem.DalteDexSmartdialerOemModule;
import com.daltedex.smartdialer.aidl.ParcelableSearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs searches through the OEM module service.
 */
public class DalteDexSmartDialerSearch {
    /**
     * Set by DalteDexSmartDialerSearch$1 when the service connects, and null until then.
     */
    IOemModule oemModule;
    private final Context mContext;
    private final ServiceConnection mConnection = new DalteDexSmartDialerSearch$1(this);

    /**
     * Binds the host's module service, through which the searches run.
     */
    public DalteDexSmartDialerSearch(Context context) {
        mContext = context;
        mContext.bindService(new Intent().setComponent(DalteDexSmartdialerOemModule.COMPONENT),
                mConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        mContext.unbindService(mConnection);
    }

    /**
     * Searches the host's contacts (type 0) or call logs (type 1) off the main thread and hands
     * the results to the callback.
     */
    public void search(String query, int type, ISearchResultCallback callback) {
        new DalteDexSmartDialerSearch$2(this, query, type, callback).execute();
    }

    /**
     * Calls searchContacts on the service. Any exception, including a null oemModule before
     * binding, is printed and gives an empty list, never null.
     */
    final List<SearchResult> searchContacts(String query) {
        List<ParcelableSearchResult> results = null;
        try {
            results = oemModule.searchContacts(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<SearchResult> resultList = new ArrayList<SearchResult>();
        if (results != null) {
            for (ParcelableSearchResult r : results) {
                resultList.add(new SearchResult(r.id, r.name, r.phoneNumber, r.displayText, r.photoUri, r.type, r.matchCount, r.data, r.createTime, r.updateTime));
            }
        }
        return resultList;
    }

    /**
     * Calls searchCallerIds on the service (the host's call records), with the same empty-list
     * result on any exception.
     */
    final List<SearchResult> searchCallLogs(String query) {
        List<ParcelableSearchResult> results = null;
        try {
            results = oemModule.searchCallerIds(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<SearchResult> resultList = new ArrayList<SearchResult>();
        if (results != null) {
            for (ParcelableSearchResult r : results) {
                resultList.add(new SearchResult(r.id, r.name, r.phoneNumber, r.displayText, r.photoUri, r.type, r.matchCount, r.data, r.createTime, r.updateTime));
            }
        }
        return resultList;
    }

}
