/*
 * Hides the keyboard before opening the conversation at the stored list position, so it does not
 * stay over the conversation.
 */
package com.android.mail.ui;

/** A single-message row tapped: its conversation opens. */
class ConversationListFragment$22 implements Runnable {
    private final ConversationListFragment fragment;
    private final int position;

    ConversationListFragment$22(ConversationListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        fragment.hideKeyboard();
        ConversationListFragment.viewConversation(fragment, position);
    }
}
