package com.android.mail.ui;

import android.database.DataSetObserver;

import com.android.mail.browse.ConversationMessage;
import com.android.mail.providers.Conversation;
import com.android.mail.providers.ConversationInfo;

import java.util.Collection;
import java.util.Set;

/**
 * Changes conversations on behalf of the screens that show them.
 */
public interface ConversationUpdater {
    /** The observer hears each change of the list with the given fragment tag. */
    void registerConversationListObserver(DataSetObserver observer, String listTag);

    void unregisterConversationListObserver(DataSetObserver observer, String listTag);

    /** Deletes the conversations and leaves edit mode. */
    DestructiveAction getBatchAction(int actionId, Collection target);

    /** Deletes the conversations. */
    DestructiveAction getDeferredAction(int actionId, Collection target);

    /**
     * Runs the action once the rows have slid out of the list, or at once when the list is not
     * shown or immediate is set.
     */
    void delete(int actionId, Collection target, DestructiveAction action, boolean isBatch,
            boolean immediate);

    void markConversationsRead(Collection target, boolean read, boolean viewed);

    void markConversationMessagesUnread(Conversation conversation, Set messageUris,
            ConversationInfo info);

    /** Sets a column of the conversations, such as "starred", to 1 or 0. */
    void updateConversation(Collection target, String columnName, boolean value);

    void refreshConversationList();

    void showConversation(Conversation conversation, boolean inLoaderCallbacks);

    void starMessage(ConversationMessage message, boolean starred);

    /** A swiped row was dismissed: its conversation is deleted. */
    void onItemDismissed(Conversation conversation);

    /** Moves the conversations to the folder that an operation adds. */
    void applyFolderOperations(Collection folderOperations, Collection target, boolean isBatch,
            boolean showUndo, boolean isMoveTo, Object moveContext);

    /**
     * Flies the gathered rows to the folder row at y, then starts the listener's folder
     * animations.
     */
    void startMoveAnimation(int y, SingleFolderSelectionDialog$MailMoveAnimListener listener);

    void startMoveAnimationForTarget(int y, SingleFolderSelectionDialog$MailMoveAnimListener listener,
            Collection target, Object moveContext);

    /** The folder dialog closed without a move: the gathered rows go back. */
    void onFolderDialogDismissed();
}
