package com.daltedex.smartdialer_plugin_oem;

/**
 * Implemented by callers that take caller ID query results.
 */
public interface DalteDexSmartdialerOemModule$ICallerIdResultReceiver {
    /** result is null when the host knows nothing of the number. */
    void onCallerIdResult(CallerIdResult result);
}
