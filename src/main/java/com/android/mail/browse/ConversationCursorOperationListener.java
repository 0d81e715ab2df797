package com.android.mail.browse;

/**
 * A cursor that wants to know when the conversation list has shown its rows.
 */
public interface ConversationCursorOperationListener {
    void onCursorLoaded();
}
