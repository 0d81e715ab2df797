/*
 * Reverses the Cancel slide when the search bar closes. A sent filter's checkbox is shown as the
 * animation starts, so it is visible while sliding back. At the end, Cancel's right margin is set
 * to minus its width.
 */
package com.android.mail.ui;

import android.animation.Animator;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The search bar closed: its Cancel goes back past the right edge, and a sent filter comes back.
 */
class ConversationListFragment$39 implements Animator.AnimatorListener {
    private final ConversationListFragment fragment;
    private final int clearWidth;
    private final boolean hasSentFilter;

    ConversationListFragment$39(ConversationListFragment fragment, int clearWidth, boolean hasSentFilter) {
        this.fragment = fragment;
        this.clearWidth = clearWidth;
        this.hasSentFilter = hasSentFilter;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (hasSentFilter) {
            fragment.mSentFilterCheckbox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.mSearchClearView.getLayoutParams();
        // For example, clearWidth 120 gives margin -120, which puts the view's right side 120
        // pixels beyond the parent's, just out of sight; $35 sets 0 to bring it back.
        params.rightMargin = -clearWidth;
        fragment.mSearchClearView.setLayoutParams(params);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
