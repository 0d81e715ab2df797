/*
 * Draws the dropped drawable as it slides down into the image, clipped so that only the part above
 * 60 percent of the image's height shows. It is the layer drawn between the back and front
 * bitmaps.
 */
package com.android.mail.ui;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.android.mail.utils.view.OnDrawListener;

class DropClipDrawListener implements OnDrawListener {
        private Rect clipRect;

        private Rect imageRect;

        private int dragToScale;

        private ValueAnimator alphaAnimator;

        private Drawable drag;

        DropClipDrawListener(Rect clipRect, Rect imageRect,
                int dragToScale, ValueAnimator alphaAnimator,
                Drawable drag) {
            super();
            this.clipRect = clipRect;
            this.imageRect = imageRect;
            this.dragToScale = dragToScale;
            this.alphaAnimator = alphaAnimator;
            this.drag = drag;
        }

        @Override
        public final void onDraw(Canvas paramCanvas) {
            paramCanvas.save();
            // The clip is rebuilt on every frame from the image bounds it was given; e.g. an image
            // top of 100 and a height of 50 give a clip bottom of 100 + 30 = 130.
            clipRect.top = 0;
            clipRect.left = 0;
            clipRect.right = imageRect.right;
            clipRect.bottom = imageRect.top
                        + (int) (0.6 * imageRect.height());
            paramCanvas.clipRect(clipRect);
            // The horizontal position stays fixed at dragToScale, while the vertical offset
            // follows the animator's current float value.
            paramCanvas
                        .translate(dragToScale, (Float) alphaAnimator.getAnimatedValue());
            drag.draw(paramCanvas);
            paramCanvas.restore();
        }
    }
