/*
 * When the return animation ends, this detaches the drawable's callback, so the drawable no longer
 * sends invalidation requests to a view.
 */
package com.android.mail.ui;

import android.animation.Animator;

import com.android.mail.utils.view.AnimatorListenerWrapper;

class DragLayer$7$1 extends AnimatorListenerWrapper {
    private DragLayer$7 outer;

    DragLayer$7$1(final DragLayer$7 outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        outer.drawable.setCallback(null);
    }
}
