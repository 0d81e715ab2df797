package com.android.mail.ui;

/**
 * Hears the changes of a ConversationSelectionSet.
 */
public interface ConversationSetObserver {
    /** The last conversation left the set. */
    void onSetEmpty();

    /** The first conversation entered the set. */
    void onSetPopulated(ConversationSelectionSet set);

    /** Any change of the set. */
    void onSetChanged(ConversationSelectionSet set);
}
