/*
 * Runs one search off the main thread. Type 0 searches contacts and type 1 searches call logs on
 * the owning search. The list then goes to the callback on the main thread.
 */
package com.daltedex.smartdialer_plugin_oem.search;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

class DalteDexSmartDialerSearch$2 extends AsyncTask {
    private DalteDexSmartDialerSearch search;
    private String query;
    private int searchType;
    private ISearchResultCallback callback;

    DalteDexSmartDialerSearch$2(DalteDexSmartDialerSearch search, String query, int searchType,
            ISearchResultCallback callback) {
        this.search = search;
        this.query = query;
        this.searchType = searchType;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... objs) {
        List<SearchResult> results;
        switch (searchType) {
            case 0:
                results = this.search.searchContacts(this.query);
                break;
            case 1:
                results = this.search.searchCallLogs(this.query);
                break;
            // Any other type still reaches the callback, but with an empty list rather than null.
            default:
                results = new ArrayList<SearchResult>();
                break;
        }
        return results;
    }

    @Override
    protected void onPostExecute(Object results) {
        // Both search methods return a new list even on failure, so results is never null here.
        callback.onSearchResult((List<SearchResult>) results);
    }
}
