package com.android.mail.ui;

import android.animation.Animator;
import android.view.View;

/**
 * Selecting starts: the action buttons take the bottom bar and the nav buttons leave it. Called
 * with a null animator when nothing animates.
 */
class ConversationListFragment$12 implements Animator.AnimatorListener {
    private final ConversationListFragment fragment;

    ConversationListFragment$12(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        ConversationListFragment$13.setVisibility(View.VISIBLE, fragment.mActionButtonOne,
                fragment.mActionButtonTwo, fragment.mActionButtonThree, fragment.mActionButtonFour);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        ConversationListFragment$13.setVisibility(View.INVISIBLE, fragment.mNavButtonOne,
                fragment.mNavButtonTwo, fragment.mNavButtonThree);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
