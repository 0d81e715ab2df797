package com.android.emailcommon.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Collects chats touched by message changes and refreshes their summaries in one pass. Chat keys
 * are kept in a set per mailbox, so repeats collapse to one refresh.
 */
public class Summary$SummarySyncer {
    private SQLiteDatabase database;
    private Context context;
    private HashMap pendingChatKeys = new HashMap();

    public Summary$SummarySyncer(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    /**
     * Add the chat of the Message identified by messageId to the list of Chats to refresh summary for
     */
    public final void addMessage(Long messageId) {
        // A message that cannot be restored adds nothing.
        EmailContent$Message message = EmailContent$Message.restoreMessageWithId(context, messageId);
        if (message != null) {
            addChatKey(message.mMailboxKey, message.mChatKey);
        }
    }

    /**
     * Add the chat identified by mailboxKey and chatKey to the list of Chats to refresh summary for
     */
    public final void addChatKey(Long mailboxKey, Integer chatKey) {
        // Keyed by the boxed Long mailbox key; the set drops duplicate chat keys.
        HashSet chatKeys = (HashSet) pendingChatKeys.get(mailboxKey);
        if (chatKeys == null) {
            chatKeys = new HashSet();
            pendingChatKeys.put(mailboxKey, chatKeys);
        }
        chatKeys.add(chatKey);
    }

    /**
     * Execute the summary refresh for all Chats in the pending chat list
     */
    public final void execute() {
        // When nothing is pending, no transaction is opened.
        if (pendingChatKeys.size() != 0) {
            // Joins a caller's open transaction instead of nesting one. A transaction started here
            // commits only if every refresh completes; an exception rolls all of them back.
            if (!database.inTransaction()) {
                database.beginTransaction();
                try {
                    refreshPendingSummaries();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            } else {
                refreshPendingSummaries();
            }
        }
    }

    /**
     * Pending keys are not cleared, so a second execute refreshes the same chats again.
     */
    private void refreshPendingSummaries() {
        List chatKeyItems = new ArrayList();
        if (pendingChatKeys.size() > 0) {
            Iterator pendingMailboxKeys = pendingChatKeys.keySet().iterator();
            while (pendingMailboxKeys.hasNext()) {
                final Long mailboxKey = (Long) pendingMailboxKeys.next();
                final Iterator chatKeys = ((HashSet) pendingChatKeys.get(mailboxKey)).iterator();
                while (chatKeys.hasNext()) {
                    // Unboxing throws NullPointerException if a null chat key was added.
                    final int chatKey = (Integer) chatKeys.next();
                    Summary$ChatKeyItem item = new Summary$ChatKeyItem(mailboxKey, chatKey);
                    chatKeyItems.add(item);
                }
            }
        }

        // Refresh the summary for each set of pending records
        Iterator iterator = chatKeyItems.iterator();
        while (iterator.hasNext()) {
            final Summary$ChatKeyItem item = (Summary$ChatKeyItem) iterator.next();
            Summary.refreshSummary(database, item.mailboxKey, item.chatKey);
        }
    }
}
