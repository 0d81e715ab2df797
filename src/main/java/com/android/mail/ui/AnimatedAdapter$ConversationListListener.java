/*
 * Callback passed to every bound conversation item to ask whether the list is interactive.
 */
package com.android.mail.ui;

public interface AnimatedAdapter$ConversationListListener {
    boolean isListInteractive();
}
