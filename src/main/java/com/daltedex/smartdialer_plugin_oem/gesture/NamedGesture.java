package com.daltedex.smartdialer_plugin_oem.gesture;

import android.gesture.Gesture;

/**
 * Returned by getGesture, getAllGestures and the recognize task.
 */
public class NamedGesture {
    /** The entry key, "1_" followed by the number the gesture dials. */
    public final String name;
    public final Gesture gesture;

    public NamedGesture(String name, Gesture gesture) {
        this.name = name;
        this.gesture = gesture;
    }
}
