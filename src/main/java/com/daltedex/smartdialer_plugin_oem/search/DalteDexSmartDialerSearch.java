package com.daltedex.smartdialer_plugin_oem.search;

import com.daltedex.smartdialer.aidl.IOemModule;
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

    /**
     * Calls searchCallerIds. Any exception, including a null oemModule before binding, is printed
     * and gives an empty list, never null.
     */
    final List<SearchResult> searchContacts(String query) {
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

    /**
     * Calls searchContacts on the service, with the same empty-list result on any exception.
     */
    final List<SearchResult> searchCallLogs(String query) {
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

}
