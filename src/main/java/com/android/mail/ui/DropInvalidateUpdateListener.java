/*
 * Redraws the view on each frame of the drop's vertical animator. Both animators play together
 * over the same duration, so this also repaints the horizontal motion.
 */
package com.android.mail.ui;

import android.animation.ValueAnimator;

class DropInvalidateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private FloatMinimizeComposeView view;

        DropInvalidateUpdateListener(FloatMinimizeComposeView view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            view.invalidate();
        }
    }
