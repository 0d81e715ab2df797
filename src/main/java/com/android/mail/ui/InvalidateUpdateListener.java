/*
 * Redraws the view on each animation frame; the drop's second stage uses it so the clipped layer
 * follows its animator.
 */
package com.android.mail.ui;

import android.animation.ValueAnimator;

class InvalidateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private FloatMinimizeComposeView view;

        InvalidateUpdateListener(FloatMinimizeComposeView view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator arg0) {
            view.invalidate();
        }
    }
