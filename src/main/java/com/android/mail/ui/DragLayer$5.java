/*
 * A draw listener that paints one drawable translated by the current values of the x and y
 * animators. The drawing is clipped to a fixed rect and uses the layer's alpha.
 */
package com.android.mail.ui;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.android.mail.utils.view.OnDrawListener;

public class DragLayer$5 implements OnDrawListener {
    private DragLayer layer;

    private Drawable drawable;

    private Rect clipRect;

    private ValueAnimator xAnimator;

    private ValueAnimator yAnimator;

    public DragLayer$5(
        final DragLayer layer,
        final Drawable drawable,
        final Rect clipRect,
        final ValueAnimator xAnimator,
        final ValueAnimator yAnimator) {
        super();
        this.layer = layer;
        this.drawable = drawable;
        this.clipRect = clipRect;
        this.xAnimator = xAnimator;
        this.yAnimator = yAnimator;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // A null drawable draws nothing, but the listener stays registered.
        if (drawable != null) {
            canvas.save();
            // The clip is applied before the translation, so clipRect stays in layer coordinates
            // while the drawable moves.
            canvas.clipRect(clipRect);
            canvas.translate(
                (Float) xAnimator.getAnimatedValue(),
                (Float) yAnimator.getAnimatedValue());
            drawable.setAlpha(layer.alpha);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
