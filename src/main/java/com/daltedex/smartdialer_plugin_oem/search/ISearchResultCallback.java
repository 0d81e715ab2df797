package com.daltedex.smartdialer_plugin_oem.search;

import java.util.List;

/**
 * Callback interface for search results.
 */
public interface ISearchResultCallback {
    /** Called on the main thread; results is empty, never null, when nothing matched. */
    void onSearchResult(List<SearchResult> results);
}
