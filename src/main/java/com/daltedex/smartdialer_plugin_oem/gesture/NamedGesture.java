package com.daltedex.smartdialer_plugin_oem.gesture;

/**
 * Returned by getGesture, getAllGestures and the recognize task.
 */
public class NamedGesture {
}
