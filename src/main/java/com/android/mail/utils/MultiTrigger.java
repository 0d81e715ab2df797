/*
 * One keyed flag used by EventMultiTrigger, which sets the flag when its key matches and checks it
 * before firing a callback.
 */
package com.android.mail.utils;

public class MultiTrigger {
    String key;
    boolean triggered;

    public MultiTrigger(String key, boolean initial) {
        super();
        this.key = key;
        this.triggered = initial;
    }
}
