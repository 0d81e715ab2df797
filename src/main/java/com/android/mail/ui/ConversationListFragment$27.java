package com.android.mail.ui;

/**
 * The delete animation removed its rows: the scroll position is kept, the deferred delete runs,
 * and the position comes back at the next layout.
 */
class ConversationListFragment$27 implements SwipeableListView$ListItemsRemovedListener {
    private final ConversationListFragment fragment;

    ConversationListFragment$27(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onListItemsRemoved() {
        if (fragment.mListView.getChildCount() > 0) {
            ConversationListFragment.saveListPosition(fragment);
            fragment.mListView.addOnLayoutChangeListener(fragment.mLayoutChangeListener);
        }
        DestructiveAction action = fragment.mPendingAction;
        fragment.mPendingAction = null;
        if (action != null) {
            action.performAction();
        }
        fragment.mNeedsRefresh = false;
    }
}
