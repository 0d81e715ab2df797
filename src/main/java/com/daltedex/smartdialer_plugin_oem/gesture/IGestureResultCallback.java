package com.daltedex.smartdialer_plugin_oem.gesture;

/**
 * Callback interface for gesture results.
 */
public interface IGestureResultCallback {
}
