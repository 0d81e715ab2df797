/*
 * Runs each queued action in order. It then replaces every listener on the animator with one that
 * runs the end action and clears dragging when the animation ends.
 */
package com.android.mail.ui;

import android.animation.ValueAnimator;

import java.util.ArrayList;

public class DragLayer$8 implements Runnable {
    final DragLayer layer;

    private ArrayList actions;

    private ValueAnimator animator;

    /**
     * May be null; DragLayer$8$1 checks before running it.
     */
    final Runnable endAction;

    public DragLayer$8(
        final DragLayer layer,
        final ArrayList actions,
        final ValueAnimator animator,
        final Runnable endAction) {
        super();
        this.layer = layer;
        this.actions = actions;
        this.animator = animator;
        this.endAction = endAction;
    }

    @Override
    public void run() {
        // The list must hold only Runnables; the unchecked cast fails on any other element.
        for (Runnable action : (ArrayList<Runnable>) actions) {
            action.run();
        }
        // Listeners added to the animator earlier will no longer fire, so only DragLayer$8$1
        // reacts to its end.
        animator.removeAllListeners();
        animator.addListener(new DragLayer$8$1(this));
    }
};
