/*
 * Swaps the bottom bar back from action buttons to nav buttons when selecting ends. The nav
 * buttons appear as the animation starts and the action buttons hide as it ends, so both sets are
 * visible for the whole animation. The static helper here is also used by the listener for when
 * selecting starts.
 */
package com.android.mail.ui;

import android.animation.Animator;
import android.view.View;

/**
 * Selecting ends: the nav buttons come back and the action buttons leave. Called with a null
 * animator when nothing animates.
 */
class ConversationListFragment$13 implements Animator.AnimatorListener {
    private final ConversationListFragment fragment;

    ConversationListFragment$13(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Gives one visibility to each view in the order passed; with no views it does nothing.
     */
    static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        setVisibility(View.VISIBLE, fragment.mNavButtonOne, fragment.mNavButtonTwo,
                fragment.mNavButtonThree);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // INVISIBLE rather than GONE keeps the hidden buttons' space in the bar, so the layout
        // does not shift.
        setVisibility(View.INVISIBLE, fragment.mActionButtonOne, fragment.mActionButtonTwo,
                fragment.mActionButtonThree, fragment.mActionButtonFour);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
