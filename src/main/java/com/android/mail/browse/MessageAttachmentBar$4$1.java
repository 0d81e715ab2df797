/*
 * Per-frame listener for the drag drawable's alpha animation. It copies the animated int into the
 * bar's dragAlpha and invalidates the drawable.
 */
package com.android.mail.browse;

import android.animation.ValueAnimator;

class MessageAttachmentBar$4$1 implements ValueAnimator.AnimatorUpdateListener {
    private MessageAttachmentBar$4 drawable;
    private ValueAnimator animator;

    MessageAttachmentBar$4$1(MessageAttachmentBar$4 drawable, ValueAnimator animator) {
        this.drawable = drawable;
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        MessageAttachmentBar$4.updateDragAlpha(drawable, (Integer) animator.getAnimatedValue());
    }
}
