package com.android.mail.ui;

import com.android.mail.browse.ConversationCursor;
import com.android.mail.providers.Conversation;

/**
 * What a conversation list asks of its controller.
 */
public interface ConversationListCallbacks {
    /** The cursor of the list with the given fragment tag, or null. */
    ConversationCursor getConversationListCursor(String listTag);

    Conversation getCurrentConversation();

    /** A row was tapped: shows the thread's message list, or records the conversation as open. */
    void onConversationSelected(Conversation conversation, boolean inLoaderCallbacks);
}
