/*
 * Finishes the slide that brings the search bar's Cancel view in. Its right margin becomes 0, so
 * the next layout keeps it in view instead of snapping it back. If a sent filter existed, its
 * checkbox is hidden, since it slid out in the same animation.
 */
package com.android.mail.ui;

import android.animation.Animator;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The search bar's Cancel slid in: it keeps that place at the next layout; a sent filter that
 * slid out is hidden.
 */
class ConversationListFragment$35 implements Animator.AnimatorListener {
    private final ConversationListFragment fragment;
    private final boolean hasSentFilter;

    ConversationListFragment$35(ConversationListFragment fragment, boolean hasSentFilter) {
        this.fragment = fragment;
        this.hasSentFilter = hasSentFilter;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.mSearchClearView.getLayoutParams();
        // 0 pairs with the -clearWidth margin that the closing listener sets to park the view past
        // the right edge.
        params.rightMargin = 0;
        fragment.mSearchClearView.setLayoutParams(params);
        // Hidden at the end rather than the start, so the checkbox stays visible while it slides
        // out.
        if (hasSentFilter) {
            fragment.mSentFilterCheckbox.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
