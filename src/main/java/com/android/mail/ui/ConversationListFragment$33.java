package com.android.mail.ui;

import android.animation.ValueAnimator;

/**
 * The search container's top animates when the search opens or closes: its bottom follows, so the
 * container slides instead of changing height.
 */
class ConversationListFragment$33 implements ValueAnimator.AnimatorUpdateListener {
    private final ConversationListFragment fragment;

    ConversationListFragment$33(ConversationListFragment fragment, int offset) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        int top = (Integer) animator.getAnimatedValue();
        fragment.mSearchContainer.setBottom(top + fragment.mSearchContainer.getMeasuredHeight());
    }
}
