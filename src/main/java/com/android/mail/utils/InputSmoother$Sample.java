/*
 * Holds one position and its timestamp; the byte constructor only delegates to the private one.
 */
package com.android.mail.utils;

public class InputSmoother$Sample {
    public int pos;
    public long timestamp;

    private InputSmoother$Sample() {
        super();
    }

    public InputSmoother$Sample(byte unused) {
        this();
    }
}
