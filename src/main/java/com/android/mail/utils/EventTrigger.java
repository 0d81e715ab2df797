/*
 * Keeps callbacks keyed by an integer trigger id and runs the ones that match a given id. One-shot
 * callbacks are removed after they run; the others stay registered for later runs.
 */
package com.android.mail.utils;

import java.util.ArrayList;
import java.util.Iterator;

public class EventTrigger {
    public ArrayList callbacks;

    public EventTrigger() {
        this.callbacks = new ArrayList();
    }

    public final void addOneShotCallback(int triggerId, Runnable callback) {
        if(callback == null) {
            throw new IllegalArgumentException("callback could not be null");
        }

        this.callbacks.add(new EventTrigger$CallbackState(triggerId, callback, true));
    }

    /**
     * Adds a callback that stays registered after each run.
     */
    public final void addCallback(int triggerId, Runnable callback) {
        this.callbacks.add(new EventTrigger$CallbackState(triggerId, callback, false));
    }

    public final void runCallbacks(int triggerId) {
        if(this.callbacks.size() > 0) {
            // Iterating over a copy lets callbacks add or remove registrations while they run.
            // Entries added during a pass are not run in that pass.
            ArrayList snapshot = new ArrayList(this.callbacks);
            Iterator iterator = snapshot.iterator();
            while(iterator.hasNext()) {
                Object state = iterator.next();
                if(((EventTrigger$CallbackState)state).triggerId == triggerId) {
                    ((EventTrigger$CallbackState)state).callback.run();
                    if(((EventTrigger$CallbackState)state).oneShot) {
                        // remove drops the first equal element. CallbackState keeps Object
                        // identity equality, so exactly this state is removed.
                        this.callbacks.remove(state);
                    }
                }
            }
        }
    }
}
