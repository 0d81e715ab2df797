package com.daltedex.smartdialer_plugin_oem.gesture;

import java.util.List;

/**
 * Callback interface for gesture results.
 */
public interface IGestureResultCallback {
    /** The gestures a query found; for one number the list holds its gesture or null. */
    void onGesturesQueried(List<NamedGesture> gestures);

    /** The stored gesture that the drawn one matches best, or null. */
    void onGestureRecognized(NamedGesture gesture);
}
