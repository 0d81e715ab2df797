/*
 * End listener added only for deselection animations. It clears the bar's animator and drag alpha
 * once the animation finishes on its own.
 */
package com.android.mail.browse;

import android.animation.Animator;

import com.android.mail.utils.view.AnimatorListenerWrapper;

class MessageAttachmentBar$3 extends AnimatorListenerWrapper {
    private MessageAttachmentBar bar;
    private MessageAttachmentBar$InnerValueAnimator animator;

    MessageAttachmentBar$3(MessageAttachmentBar bar, MessageAttachmentBar$InnerValueAnimator animator) {
        super();
        this.bar = bar;
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animator.cancel() also delivers onAnimationEnd, so the flag keeps a cancelled animation
        // from tearing down state a newer one owns.
        if (!animator.cancelled) {
            bar.cancelAnimator();
            bar.dragAlpha = 0;
        }
    }
}
