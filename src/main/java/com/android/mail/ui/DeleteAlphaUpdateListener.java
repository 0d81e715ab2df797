/*
 * Applies each animated integer alpha to the view's shared paint and redraws, so the whole view
 * fades while the delete animation runs.
 */
package com.android.mail.ui;

import android.animation.ValueAnimator;

class DeleteAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener{
        private FloatMinimizeComposeView view;

        DeleteAlphaUpdateListener(FloatMinimizeComposeView view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
                view.paint.setAlpha((Integer) animation.getAnimatedValue());
                view.invalidate();
        }
    }
