package com.android.mail.ui;

import android.view.View;
import android.view.animation.Animation;

/** Once the mask has faded out it is hidden and takes no more taps. */
class ConversationListFragment$10 implements Animation.AnimationListener {
    private final ConversationListFragment fragment;

    ConversationListFragment$10(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.mSearchCloseView.setVisibility(View.GONE);
        fragment.mSearchCloseView.setEnabled(false);
    }
}
