/*
 * Invalidates the layer on each animation frame so its draw listeners repaint with the new
 * animated values.
 */
package com.android.mail.ui;

import android.animation.ValueAnimator;

public class DragLayer$3 implements ValueAnimator.AnimatorUpdateListener {
    private DragLayer layer;

    public DragLayer$3(final DragLayer layer) {
        super();
        this.layer = layer;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layer.invalidate();
    }

};
