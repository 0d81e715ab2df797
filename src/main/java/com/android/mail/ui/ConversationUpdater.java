package com.android.mail.ui;

/**
 * Changes conversations on behalf of the screens that show them.
 */
public interface ConversationUpdater {
}
