/*
 * Copies the scale-up animator's value (1.0 to 1.1) into the view's scale and redraws, so draw
 * enlarges the image around its centre.
 */
package com.android.mail.ui;

import android.animation.ValueAnimator;

class ScaleUpUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private FloatMinimizeComposeView view;

        ScaleUpUpdateListener(FloatMinimizeComposeView view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator anim) {
            view.scale = (Float) anim.getAnimatedValue();
            view.invalidate();
        }
    }
