package com.daltedex.smartdialer_plugin_oem.search;

/**
 * Callback interface for search results.
 */
public interface ISearchResultCallback {
}
