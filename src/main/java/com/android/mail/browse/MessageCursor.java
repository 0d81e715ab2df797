/*
 * Reads each row of a database cursor as a ConversationMessage and adds whole-cursor scans plus a
 * cached load status taken from the cursor extras. The scans move the cursor position themselves,
 * so callers should not rely on the position afterwards.
 */
package com.android.mail.browse;

import android.database.Cursor;
import android.os.Bundle;

import com.android.mail.content.ObjectCursor;
import com.android.mail.providers.UIProvider$CursorStatus;

public class MessageCursor extends ObjectCursor<ConversationMessage> {

    public MessageCursor(Cursor cursor) {
        super(cursor, ConversationMessage.FACTORY);
    }

    /**
     * Stamps the cursor's shared controller onto each message it returns, so a message always
     * carries the controller current at read time.
     */
    public final ConversationMessage getCurrentMessage() {
        final ConversationMessage item = getCurrentObject();
        item.controller = this.controller;
        return item;
    }

    public MessageCursor$ConversationController controller;

    /**
     * Walks positions from 0 until moveToPosition fails; an IllegalStateException during the walk
     * ends it and yields false.
     */
    public final boolean hasExpandedMessage() {
        try {
            int i = -1;
            while (moveToPosition(++i)) {
                ConversationMessage message = getCurrentMessage();
                if (message.expanded) {
                    return true;
                }
            }
        } catch (IllegalStateException e) {
            // Fall through
        }
        return false;
    }

    /**
     * Tests detailsExpanded, not expanded; an empty cursor, or an IllegalStateException before an
     * unexpanded message is found, yields true.
     */
    public final boolean areAllMessagesExpanded() {
        try {
            int i = -1;
            while (moveToPosition(++i)) {
                ConversationMessage message = getCurrentMessage();
                if (!message.detailsExpanded) {
                    return false;
                }
            }
        } catch (IllegalStateException e) {
            // Fall through
        }
        return true;
    }

    /**
     * Folds only the first getCount() - offset rows as hash * 31 + state hash from 17; with 5 rows
     * and offset 2, rows 0 to 2 count, and an offset of at least getCount() returns 17.
     */
    public final int hashMessagesFrom(int offset) {
        int hash = 17;
        int i = -1;
        int endPos = getCount() - offset;
        while (moveToPosition(++i)) {
            if (i >= endPos) {
                return hash;
            }
            hash = (hash * 31) + getCurrentMessage().getStateHashCode();
        }
        return hash;
    }

    private Integer cachedStatus;

    /**
     * Computed once and cached, so later changes to the extras are not seen; with no extras or no
     * cursor_status key the status is 2.
     */
    public final int getStatus() {
        int status;

        if (cachedStatus != null) {
            status = cachedStatus;
        } else {
            status = 2;
            Bundle extras = getExtras();
            if (extras != null) {
                if (extras.containsKey("cursor_status")) {
                    status = extras.getInt("cursor_status");
                }
            }
            cachedStatus = Integer.valueOf(status);
        }

        return status;
    }

    /**
     * @return whether or not the underlying message cursor has loaded all of its
     *         data.
     */
    public final boolean isLoaded() {
        return !UIProvider$CursorStatus.isLoading(getStatus());
    }
}
