package com.android.mail.ui;

import android.animation.Animator;
import android.widget.RelativeLayout;

/**
 * The sent filter slid in or out: the search field keeps its new width at the next layout, and
 * the filter's box shows only while it is in.
 */
class ConversationListFragment$28 implements Animator.AnimatorListener {
    private final ConversationListFragment fragment;
    private final boolean append;

    ConversationListFragment$28(ConversationListFragment fragment, boolean append) {
        this.fragment = fragment;
        this.append = append;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        fragment.mSentFilterCheckbox.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.mSearchEditText.getLayoutParams();
        params.rightMargin = append ? fragment.mSentFilterWidth : 0;
        fragment.mSearchEditText.setLayoutParams(params);
        if (!append) {
            fragment.mSentFilterCheckbox.setVisibility(android.view.View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
