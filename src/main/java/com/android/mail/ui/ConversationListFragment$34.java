package com.android.mail.ui;

import android.animation.Animator;
import android.widget.RelativeLayout;

/**
 * The search container stopped sliding: where it ended becomes its top margin, so layouts keep
 * it there, and the search bar takes taps again.
 */
class ConversationListFragment$34 implements Animator.AnimatorListener {
    private final ConversationListFragment fragment;

    ConversationListFragment$34(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.mSearchContainer.getLayoutParams();
        params.topMargin = fragment.mSearchContainer.getTop();
        fragment.mSearchContainer.setLayoutParams(params);
        ConversationListFragment.clearAnimating(fragment, false);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
