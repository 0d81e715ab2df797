/*
 * Walks down a chain of cursor wrappers and notifies the first cursor in it that is a
 * ConversationCursorOperationListener, and no other.
 */
package com.android.mail.browse;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Finds the listener among a cursor and the cursors it wraps.
 */
public class ConversationCursorOperationListener$OperationHelper {
    public static void onCursorLoaded(Cursor cursor) {
        while (cursor != null) {
            if (cursor instanceof ConversationCursorOperationListener) {
                ((ConversationCursorOperationListener) cursor).onCursorLoaded();
                return;
            }
            // A cursor that wraps nothing ends the walk, so when no cursor in the chain listens,
            // nothing is told.
            cursor = cursor instanceof CursorWrapper ? ((CursorWrapper) cursor).getWrappedCursor()
                    : null;
        }
    }
}
