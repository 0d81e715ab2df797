/*
 * A touch listener that consumes every event it receives, and on up or cancel cancels the given
 * animator and clears the layer's dragging flag.
 */
package com.android.mail.ui;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.View;

public class DragLayer$1 implements View.OnTouchListener {
    private DragLayer layer;

    private Animator animator;

    public DragLayer$1(
        final DragLayer layer,
        final Animator animator) {
        super();
        this.layer = layer;
        this.animator = animator;
    }

    // Eat all touch events and dismiss upon up and cancel.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animator.cancel();
                // Clearing the flag makes DragLayer stop intercepting child touches and stop
                // passing events to its registered touch listeners.
                layer.dragging = false;
        }
        return true;
    }
}
