package com.android.mail.ui;

/** Rows take taps only while no search bar animation or view mode change runs. */
class ConversationListFragment$25 implements AnimatedAdapter$ConversationListListener {
    private final ConversationListFragment fragment;

    ConversationListFragment$25(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isListInteractive() {
        return !fragment.mIsAnimating && fragment.mController != null
                && !ViewMode.isTransitionMode(fragment.mController.getViewMode().mode);
    }
}
