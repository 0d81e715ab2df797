/*
 * Immutable pair of an adapter and a row position local to it, as returned by
 * AdapterUtils.resolvePosition.
 */
package com.android.mail.adapter;

import android.widget.Adapter;

public class AdapterPosition {
    public final Adapter adapter;
    public final int position;

    public AdapterPosition(Adapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
