/*
 * Animator listener that acts only when the animation ends. It posts the restore-and-delete
 * runnable on the fragment's handler 110 ms later; start, cancel and repeat do nothing.
 */
package com.android.mail.ui;

import android.animation.Animator;

class SecureConversationViewFragment$1 implements Animator.AnimatorListener {

    /**
     * Must be assigned before the animation ends, since onAnimationEnd dereferences it to reach
     * the handler.
     */
    SecureConversationViewFragment fragment;

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.mHandler.postDelayed(new SecureConversationViewFragment$1$1(this), 110);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
