/*
 * Holds one search hit, for a contact or a call log. Each field is copied from a
 * ParcelableSearchResult that the host's search service returns.
 */
package com.daltedex.smartdialer_plugin_oem.search;

public class SearchResult {
    public final long id;
    public final String name;
    public final String phoneNumber;
    public final String displayText;
    public final String photoUri;
    public final int type;
    public final int matchCount;
    public final byte[] data;
    public final long createTime;
    public final long updateTime;

    /**
     * Parameter order matches the ParcelableSearchResult fields copied in DalteDexSmartDialerSearch.
     */
    public SearchResult(long id, String name, String phoneNumber, String displayText, String photoUri, int type, int matchCount, byte[] data, long createTime, long updateTime) {
        this.id = id;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.displayText = displayText;
        this.photoUri = photoUri;
        this.type = type;
        this.matchCount = matchCount;
        // The array reference is stored as passed, not copied, so later changes to it show through
        // this field.
        this.data = data;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }
}
