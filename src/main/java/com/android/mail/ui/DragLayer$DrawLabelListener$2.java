/*
 * When the fade animation ends, removes the label listener from the layer's draw listeners, so a
 * faded-out label stops drawing.
 */
package com.android.mail.ui;

import android.animation.Animator;

import com.android.mail.utils.view.AnimatorListenerWrapper;

class DragLayer$DrawLabelListener$2 extends AnimatorListenerWrapper {
    private DragLayer$DrawLabelListener listener;

    DragLayer$DrawLabelListener$2(
        final DragLayer$DrawLabelListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // After dismiss reverses the fade, this runs once the alpha is back at zero.
        listener.layer.removeDrawListener(listener);
    }
}
