package com.daltedex.smartdialer_plugin_oem;

/**
 * Result from a caller id query.
 */
public class CallerIdResult {
}
