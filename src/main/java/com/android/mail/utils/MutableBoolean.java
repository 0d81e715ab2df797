/*
 * Wraps a boolean in a public field that callers may read and reassign.
 */
package com.android.mail.utils;

public final class MutableBoolean {
    public boolean value;

    public MutableBoolean(boolean value) {
        super();
        this.value = value;
    }
}
