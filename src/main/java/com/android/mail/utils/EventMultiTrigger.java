/*
 * Runs callbacks once every MultiTrigger flag in a list is set. register pairs the callback with
 * the integer 0 in callbacks and stores its trigger list in lists under key 0. runMatching and
 * runAndRemoveMatching first mark the trigger whose key matches, then run a callback if every
 * trigger in the list is set. resetTriggers clears the flags so the list can fire again, and
 * removeCallbacks drops the callback along with its list. Every entry and list uses key 0, so the
 * id arguments do not select among them, and each register call replaces the stored list.
 */
package com.android.mail.utils;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class EventMultiTrigger {
    /**
     * Maps the slot key, which is 0 in every call here, to the ArrayList of MultiTrigger objects
     * that must all be set.
     */
    private HashMap lists;
    /**
     * Pairs of slot key and Runnable, kept in registration order.
     */
    private ArrayList callbacks;

    public EventMultiTrigger() {
        this.lists = new HashMap();
        this.callbacks = new ArrayList();
    }

    /**
     * Rejects a null callback. The triggers list is stored by reference, so if the caller later
     * changes that list, setTriggerState sees the change.
     */
    public final void register(int id, Runnable callback, ArrayList triggers) {
        if(callback == null) {
            throw new IllegalArgumentException("callback could not be null!");
        }

        this.callbacks.add(new Pair(Integer.valueOf(0), callback));
        this.lists.put(Integer.valueOf(0), triggers);
    }

    /**
     * Sets the trigger for key to triggered, then runs the first callback whose list is fully set
     * and returns true. The callback stays registered, so a later call can run it again. Example:
     * with triggers a and b both false, runMatching(x, "a", true) returns false, and a following
     * runMatching(x, "b", true) runs the callback.
     */
    public final boolean runMatching(int id, String key, boolean triggered) {
        if(this.callbacks.size() > 0) {
            Iterator iterator = this.callbacks.iterator();
            while(true) {
                if(!iterator.hasNext()) {
                    break;
                }

                Object entry = iterator.next();
                if(((Integer)((Pair)entry).first).intValue() == 0 && this.setTriggerState(0, key, triggered)) {
                    ((Runnable)((Pair)entry).second).run();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Marks the trigger for key as set, then runs every callback whose list is complete and
     * removes each one. If any callback ran, the shared trigger list is dropped as well.
     */
    public final void runAndRemoveMatching(int id, String key, boolean triggered) {
        if(this.callbacks.size() > 0) {
            boolean ranAny = false;
            Iterator iterator = this.callbacks.iterator();
            while(iterator.hasNext()) {
                Object entry = iterator.next();
                if(((Integer)((Pair)entry).first).intValue() == 0 && this.setTriggerState(0, key, true)) {
                    ((Runnable)((Pair)entry).second).run();
                    // Removing through the iterator lets the loop continue without a
                    // ConcurrentModificationException.
                    iterator.remove();
                    ranAny = true;
                }
            }
            if(ranAny) {
                this.lists.remove(Integer.valueOf(0));
            }
        }
    }

    /**
     * Removes every callback entry with slot 0, together with its trigger list.
     */
    public final void removeCallbacks(int id) {
        if(this.callbacks.size() > 0) {
            Iterator iterator = this.callbacks.iterator();
            while(iterator.hasNext()) {
                if(((Integer)((Pair)iterator.next()).first).intValue() == 0) {
                    iterator.remove();
                    this.lists.remove(Integer.valueOf(0));
                }
            }
        }
    }

    /**
     * Clears the flag of each trigger in the stored list, so every key must be set again before a
     * callback fires. Does nothing when no callback is registered or no list is stored.
     */
    public final void resetTriggers(int id) {
        if(this.callbacks.size() > 0) {
            ArrayList triggers = (ArrayList)this.lists.get(Integer.valueOf(0));
            if(triggers != null) {
                Iterator iterator = triggers.iterator();
                while(true) {
                    if(!iterator.hasNext()) {
                        break;
                    }

                    ((MultiTrigger)iterator.next()).triggered = false;
                }
            }
        }
    }

    // Marks the trigger with the given key and reports whether all triggers of the list are set.
    private boolean setTriggerState(int id, String key, boolean triggered) {
        // A null key leaves the flags untouched and returns false, so no callback runs.
        boolean allTriggered = false;

        if(key != null) {
            allTriggered = true;

            // Requires a list to be stored for id; if none is stored, this throws
            // NullPointerException.
            Iterator iterator = ((ArrayList)this.lists.get(Integer.valueOf(id))).iterator();
            while(true) {
                if(!iterator.hasNext()) {
                    break;
                }

                Object trigger = iterator.next();
                // Every trigger with this key gets the new value, so triggers that share a key
                // change together.
                if(key.equals(((MultiTrigger)trigger).key)) {
                    ((MultiTrigger)trigger).triggered = triggered;
                }

                if(((MultiTrigger)trigger).triggered) {
                    continue;
                }

                // A single unset trigger makes the result false. The loop still runs to the end,
                // so later triggers with the same key are also updated.
                allTriggered = false;
            }
        }

        return allTriggered;
    }
}
