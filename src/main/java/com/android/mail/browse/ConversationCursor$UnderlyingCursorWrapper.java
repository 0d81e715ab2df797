package com.android.mail.browse;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.util.SparseArray;

import com.android.mail.providers.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * The provider's conversation cursor, with each row's position by conversation id and each row's
 * Conversation built once.
 */
public class ConversationCursor$UnderlyingCursorWrapper extends CursorWrapper {
    private final Map<Long, Integer> positions = new HashMap<Long, Integer>();
    private final SparseArray<Conversation> conversations = new SparseArray<Conversation>();

    public ConversationCursor$UnderlyingCursorWrapper(Cursor cursor) {
        super(cursor);
        for (int i = 0; cursor.moveToPosition(i); i++) {
            positions.put(cursor.getLong(0), i);
        }
        cursor.moveToPosition(-1);
    }

    /**
     * The position of the conversation with the id, or -1.
     */
    public int getPositionForId(long id) {
        Integer position = positions.get(id);
        return position == null ? -1 : position;
    }

    /**
     * The Conversation of the current row, built from the row the first time.
     */
    Conversation getConversation() {
        int position = getPosition();
        Conversation conversation = conversations.get(position);
        if (conversation == null) {
            conversation = new Conversation(this);
            conversation.position = position;
            conversations.put(position, conversation);
        }
        return conversation;
    }

    /**
     * Fails when a cursor the list still uses has been closed.
     */
    public static void checkCursor(ConversationCursor$UnderlyingCursorWrapper cursor) {
        if (cursor != null && cursor.isClosed()) {
            throw new IllegalStateException("Conversation cursor used after it was closed");
        }
    }
}
