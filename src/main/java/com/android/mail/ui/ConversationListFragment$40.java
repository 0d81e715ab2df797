/*
 * Ends the search icon's return slide by restoring its right margin to the search_icon_margin
 * dimension, undoing the margin plus offset that $36 set. It then clears the fragment's animating
 * flag, so taps work again.
 */
package com.android.mail.ui;

import android.animation.Animator;
import android.widget.RelativeLayout;
import com.android.mail.R;

/** The search icon is back: its right margin returns to the layout's, and taps work again. */
class ConversationListFragment$40 implements Animator.AnimatorListener {
    private final ConversationListFragment fragment;

    ConversationListFragment$40(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.mSearchIconView.getLayoutParams();
        // getDimensionPixelSize turns the dimension into whole pixels for the current display
        // density.
        params.rightMargin = fragment.getResources().getDimensionPixelSize(R.dimen.search_icon_margin);
        fragment.mSearchIconView.setLayoutParams(params);
        ConversationListFragment.clearAnimating(fragment, false);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
