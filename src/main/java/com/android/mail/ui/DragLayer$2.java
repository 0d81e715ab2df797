/*
 * An animator listener that removes one touch listener from the layer when the animation ends.
 */
package com.android.mail.ui;

import android.animation.Animator;
import android.view.View;

import com.android.mail.utils.view.AnimatorListenerWrapper;

public class DragLayer$2 extends AnimatorListenerWrapper {
    private DragLayer layer;

    private View.OnTouchListener touchListener;

    public DragLayer$2(
        final DragLayer layer,
        final View.OnTouchListener touchListener) {
        super();
        this.layer = layer;
        this.touchListener = touchListener;
    }

    // Once the animation has completed uninstall the touch handler.
    @Override
    public void onAnimationEnd(Animator animation) {
        // Animator also calls onAnimationEnd after a cancel, so the touch listener is removed in
        // both cases.
        layer.removeTouchListener(touchListener);
    }
}
