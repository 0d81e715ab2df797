package com.android.mail.ui;

import android.view.View;

/** After deleted rows are gone, the next layout puts the list back where it was, once. */
class ConversationListFragment$26 implements View.OnLayoutChangeListener {
    private final ConversationListFragment fragment;

    ConversationListFragment$26(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft,
            int oldTop, int oldRight, int oldBottom) {
        view.removeOnLayoutChangeListener(this);
        ConversationListFragment.restoreListPosition(fragment);
    }
}
