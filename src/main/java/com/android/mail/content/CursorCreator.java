package com.android.mail.content;

import android.database.Cursor;

/**
 * Builds a model object from the row a cursor is on.
 */
public interface CursorCreator<T> {
    T createFromCursor(Cursor cursor);
}
