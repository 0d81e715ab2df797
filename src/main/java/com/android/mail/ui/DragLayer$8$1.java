/*
 * When the animation ends, runs the outer end action if there is one, then clears the layer's
 * dragging flag.
 */
package com.android.mail.ui;

import android.animation.Animator;

import com.android.mail.utils.view.AnimatorListenerWrapper;

class DragLayer$8$1 extends AnimatorListenerWrapper {
    private DragLayer$8 outer;

    DragLayer$8$1(final DragLayer$8 outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (outer.endAction != null) {
            outer.endAction.run();
        }
        // The flag is cleared after the end action, so the action still runs while the layer
        // counts as dragging.
        outer.layer.dragging = false;
    }
};
