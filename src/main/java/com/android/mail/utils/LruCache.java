/*
 * Size-bounded map that evicts the least recently accessed entry once it holds more entries than
 * the capacity given at construction.
 */
package com.android.mail.utils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LruCache extends LinkedHashMap {
    private static final long serialVersionUID = 1;
    private final int maxCapacity;

    public LruCache(int capacity) {
        this(capacity, capacity);
    }

    private LruCache(int initialCapacity, int maxCapacity) {
        // The true flag orders entries by access, so get moves an entry to the end and the eldest
        // entry is the least recently used one.
        super(initialCapacity, 0.75f, true);
        this.maxCapacity = maxCapacity;
    }

    public final synchronized void putItem(Object key, Object value) {
        this.put(key, value);
    }

    public final synchronized void putAll(Map map) {
        Iterator iterator = map.entrySet().iterator();
        while(iterator.hasNext()) {
            Object entry = iterator.next();
            this.put(((Map.Entry)entry).getKey(), ((Map.Entry)entry).getValue());
        }
    }

    /**
     * put calls this after each insert; returning true evicts the eldest entry, so size never
     * stays above maxCapacity. Example: with capacity 2 holding a and b, reading a and then
     * putting c evicts b.
     */
    protected final synchronized boolean removeEldestEntry(Map.Entry eldest) {
        boolean overCapacity = this.size() > this.maxCapacity;
        return overCapacity;
    }
}
