/*
 * Animator listener that puts the view on a hardware layer while an animation runs and removes the
 * layer when it ends.
 */
package com.android.mail.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class HardwareLayerEnabler extends AnimatorListenerAdapter {
    private final View view;

    public HardwareLayerEnabler(View view) {
        super();
        this.view = view;
    }

    public void onAnimationStart(Animator animator) {
        // 2 is View.LAYER_TYPE_HARDWARE; the 0 in onAnimationEnd is LAYER_TYPE_NONE.
        this.view.setLayerType(2, null);
    }

    public void onAnimationEnd(Animator animator) {
        this.view.setLayerType(0, null);
    }
}
