/*
 * An animator listener that removes one touch listener and one draw listener from the layer once
 * the animation ends.
 */
package com.android.mail.ui;

import android.animation.Animator;
import android.view.View;

import com.android.mail.utils.view.AnimatorListenerWrapper;
import com.android.mail.utils.view.OnDrawListener;

public class DragLayer$6 extends AnimatorListenerWrapper {
    private DragLayer layer;

    private View.OnTouchListener touchListener;

    private OnDrawListener drawListener;

    public DragLayer$6(
        final DragLayer layer,
        final View.OnTouchListener touchListener,
        final OnDrawListener drawListener) {
        super();
        this.layer = layer;
        this.touchListener = touchListener;
        this.drawListener = drawListener;
    }

    // Once the animation has completed uninstall the listeners.
    @Override
    public void onAnimationEnd(Animator animation) {
        // onAnimationEnd also follows a cancel, so both listeners are removed whether the
        // animation finished or was cancelled.
        layer.removeTouchListener(touchListener);
        layer.removeDrawListener(drawListener);
    }
}
