/*
 * Draws the dragged drawable at the position held by two running animators, so it flies from the
 * drop point toward the image during the first drop stage. As the view's front layer, it paints
 * above both bitmaps.
 */
package com.android.mail.ui;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.android.mail.utils.view.OnDrawListener;

class DropDrawListener implements OnDrawListener {
        private ValueAnimator dropAnimatorX;

        private ValueAnimator dropAnimatorY;

        private Drawable drag;

        DropDrawListener(ValueAnimator dropAnimatorX,
                ValueAnimator dropAnimatorY, Drawable drag) {
            super();
            this.dropAnimatorX = dropAnimatorX;
            this.dropAnimatorY = dropAnimatorY;
            this.drag = drag;
        }

        @Override
        public final void onDraw(Canvas paramCanvas) {
            // Save and restore keep the translation from reaching later drawing on the same
            // canvas.
            paramCanvas.save();
            paramCanvas
                        .translate((Float) dropAnimatorX.getAnimatedValue(),
                                    (Float) dropAnimatorY.getAnimatedValue());
            drag.draw(paramCanvas);
            paramCanvas.restore();
        }
    }
