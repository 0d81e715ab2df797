package com.android.mail.ui;

import com.android.mail.providers.Conversation;

/** A row tapped while a conversation is open: that row is checked and its conversation shown. */
class ConversationListFragment$21 implements Runnable {
    private final ConversationListFragment fragment;
    private final Conversation conversation;
    private final int position;

    ConversationListFragment$21(ConversationListFragment fragment, Conversation conversation, int position) {
        this.fragment = fragment;
        this.conversation = conversation;
        this.position = position;
    }

    @Override
    public void run() {
        fragment.selectConversation(position, true);
        fragment.mCallbacks.onConversationSelected(conversation, false);
    }
}
