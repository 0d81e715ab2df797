package com.android.mail.ui;

/** Reopens the quick search that was open when the list was saved. */
class ConversationListFragment$5 implements Runnable {
    private final ConversationListFragment fragment;

    ConversationListFragment$5(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ConversationListFragment.openSearchAnimated(fragment, 300);
    }
}
