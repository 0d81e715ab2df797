package com.android.mail.ui;

import android.database.DataSetObserver;

/** The controller's cursor for this list changed or was replaced. */
class ConversationListFragment$ConversationCursorObserver extends DataSetObserver {
    private final ConversationListFragment fragment;

    ConversationListFragment$ConversationCursorObserver(ConversationListFragment fragment, byte unused) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        fragment.updateCursorState();
    }
}
