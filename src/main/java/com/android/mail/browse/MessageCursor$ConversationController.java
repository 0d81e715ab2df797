/*
 * Exposes the owning conversation, its updater and the message cursor to whoever holds a
 * controller.
 */
package com.android.mail.browse;

import com.android.mail.providers.Conversation;
import com.android.mail.ui.ConversationUpdater;

public interface MessageCursor$ConversationController {
    ConversationUpdater getConversationUpdater();
    Conversation getConversation();
    MessageCursor getMessageCursor();
}
