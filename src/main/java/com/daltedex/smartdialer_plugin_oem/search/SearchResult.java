package com.daltedex.smartdialer_plugin_oem.search;

public class SearchResult {
    /**
     * Parameter order matches the ParcelableSearchResult fields copied in DalteDexSmartDialerSearch.
     */
    public SearchResult(long id, String name, String phoneNumber, String displayText, String photoUri, int type, int matchCount, byte[] data, long createTime, long updateTime) {
    }
}
