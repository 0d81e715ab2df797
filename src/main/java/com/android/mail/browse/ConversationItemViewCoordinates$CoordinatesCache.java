/*
 * Caches for ConversationItemViewCoordinates: computed coordinates keyed by config hash, and
 * inflated template layouts keyed by layout resource id.
 */
package com.android.mail.browse;

import android.util.SparseArray;

public class ConversationItemViewCoordinates$CoordinatesCache {
    final SparseArray coordinatesByKey;
    final SparseArray viewsByLayout;

    public ConversationItemViewCoordinates$CoordinatesCache() {
        this.coordinatesByKey = new SparseArray();
        this.viewsByLayout = new SparseArray();
    }
}
