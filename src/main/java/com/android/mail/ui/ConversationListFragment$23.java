package com.android.mail.ui;

import com.android.mail.providers.Conversation;

/** A thread's row tapped: the controller shows the thread's message list. */
class ConversationListFragment$23 implements Runnable {
    private final ConversationListFragment fragment;
    private final Conversation conversation;

    ConversationListFragment$23(ConversationListFragment fragment, Conversation conversation) {
        this.fragment = fragment;
        this.conversation = conversation;
    }

    @Override
    public void run() {
        fragment.mCallbacks.onConversationSelected(conversation, false);
    }
}
