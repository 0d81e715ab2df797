/*
 * Matrix cursor with cached columns that also carries the Bundle given at construction; getExtras
 * returns that Bundle as is.
 */
package com.android.mail.utils;

import android.os.Bundle;

public class MatrixCursorWithExtra extends MatrixCursorWithCachedColumns {
    private final Bundle extras;

    public MatrixCursorWithExtra(String[] columnNames, int initialCapacity, Bundle extras) {
        super(columnNames, initialCapacity);
        this.extras = extras;
    }

    public Bundle getExtras() {
        return this.extras;
    }
}
