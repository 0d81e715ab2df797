/*
 * A draw listener that paints the drag stack at the current touch point, using the layer's alpha.
 */
package com.android.mail.ui;

import android.graphics.Canvas;

import com.android.mail.utils.view.OnDrawListener;

class DragLayer$12 implements OnDrawListener {
    private DragLayer layer;

    private DragLayer$DragItemsDrawable itemsDrawable;

    DragLayer$12(
        final DragLayer layer,
        final DragLayer$DragItemsDrawable itemsDrawable) {
        super();
        this.layer = layer;
        this.itemsDrawable = itemsDrawable;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.save();
        // Offsets are relative to the touch position.
        canvas.translate(layer.touchX, layer.touchY);
        // The alpha is read on each frame, so changes to layer.alpha show on the next redraw.
        itemsDrawable.setAlpha(layer.alpha);
        itemsDrawable.draw(canvas);
        // Restoring undoes the translation, so later draw listeners start from layer coordinates
        // again.
        canvas.restore();
    }
}
