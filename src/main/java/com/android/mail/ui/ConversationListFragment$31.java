/*
 * Routes all three selection events (emptied, first filled, changed) to updateSelectionButtons, so
 * every kind of change ends in the same refresh.
 */
package com.android.mail.ui;

/** The selection changed: the count and the action buttons follow it. */
class ConversationListFragment$31 implements ConversationSetObserver {
    private final ConversationListFragment fragment;

    ConversationListFragment$31(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSetEmpty() {
        fragment.updateSelectionButtons();
    }

    @Override
    public void onSetPopulated(ConversationSelectionSet set) {
        fragment.updateSelectionButtons();
    }

    @Override
    public void onSetChanged(ConversationSelectionSet set) {
        fragment.updateSelectionButtons();
    }
}
