/*
 * A Drawable that paints a list of item drawables as a stack. Each item is shifted by the layer's
 * per-index offset. Items are drawn from the last index to the first so that item 0 ends up on
 * top. The whole stack is clipped to the current bounds and moved by how far those bounds have
 * shifted from baseBounds.
 */
package com.android.mail.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.List;

class DragLayer$DragItemsDrawable extends Drawable {
    List items;

    /**
     * Stored by setAlpha and applied to each item at draw time.
     */
    private int alpha = 255;

    /**
     * Must be set before the first draw; draw reads it without a null check.
     */
    Rect baseBounds;

    final DragLayer layer;

    public DragLayer$DragItemsDrawable(
        final DragLayer layer,
        final List items) {
        super();
        this.layer = layer;
        this.items = items;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // For example, with baseBounds.left -84 and bounds moved to left -60, dx is 24 and every
        // item shifts 24 pixels right.
        int dx = bounds.left - baseBounds.left;
        int dy = bounds.top - baseBounds.top;
        canvas.save();
        canvas.clipRect(bounds);
        canvas.translate(dx, dy);
        // Drawing the highest index first leaves item 0 painted last, on top of the others.
        for (int i = items.size() - 1; i >= 0; i--) {
            canvas.save();
            canvas.translate(
                  layer.getItemOffsetX(i, items), layer.getItemOffsetY(i, items));
            Drawable item = (Drawable) items.get(i);
            // The item's alpha is overwritten on every draw, so each item takes the stack's alpha.
            item.setAlpha(alpha);
            item.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Color filters are ignored.
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return -3;
    }
}
