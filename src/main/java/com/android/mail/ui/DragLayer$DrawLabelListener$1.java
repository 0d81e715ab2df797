/*
 * Invalidates the label listener's layer on each frame of the fade, so the label redraws with its
 * new alpha.
 */
package com.android.mail.ui;

import android.animation.ValueAnimator;

class DragLayer$DrawLabelListener$1 implements ValueAnimator.AnimatorUpdateListener {
    private DragLayer$DrawLabelListener listener;

    DragLayer$DrawLabelListener$1(
        final DragLayer$DrawLabelListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        listener.layer.invalidate();
    }
}
