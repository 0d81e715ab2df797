/*
 * Finishes the search icon's slide. Its right margin becomes its starting margin plus the slide
 * offset, so after layout it sits where the animation left it.
 */
package com.android.mail.ui;

import android.animation.Animator;
import android.widget.RelativeLayout;

/** The search icon moved left by offset: its right margin keeps it there at the next layout. */
class ConversationListFragment$36 implements Animator.AnimatorListener {
    private final ConversationListFragment fragment;
    private final int offset;
    private final int margin;

    ConversationListFragment$36(ConversationListFragment fragment, int offset, int margin) {
        this.fragment = fragment;
        this.offset = offset;
        this.margin = margin;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.mSearchIconView.getLayoutParams();
        // For example, margin 16 and offset 48 give 64 pixels. $40 later puts back the
        // search_icon_margin dimension.
        params.rightMargin = margin + offset;
        fragment.mSearchIconView.setLayoutParams(params);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
