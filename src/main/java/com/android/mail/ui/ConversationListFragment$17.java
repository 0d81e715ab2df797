package com.android.mail.ui;

/** Redraws the rows, so relative dates stay current, and comes back after the same interval. */
class ConversationListFragment$17 implements Runnable {
    private final ConversationListFragment fragment;

    ConversationListFragment$17(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.mListAdapter != null) {
            fragment.mListAdapter.requestNotify();
        }
        fragment.mHandler.postDelayed(this, ConversationListFragment.mListRefreshDelay);
    }
}
