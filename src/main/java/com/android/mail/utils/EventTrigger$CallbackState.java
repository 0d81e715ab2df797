/*
 * Holds one EventTrigger registration: the id it answers to, its Runnable, and whether it is
 * removed after its first run.
 */
package com.android.mail.utils;

public class EventTrigger$CallbackState {
    public int triggerId;
    public Runnable callback;
    boolean oneShot;

    public EventTrigger$CallbackState(int triggerId, Runnable callback, boolean oneShot) {
        super();
        this.triggerId = triggerId;
        this.callback = callback;
        this.oneShot = oneShot;
    }
}
