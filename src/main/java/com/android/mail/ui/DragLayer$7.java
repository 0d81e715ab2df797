/*
 * Sends one dragged item back to where it started. The x and y animators are retargeted from the
 * start position to the current touch point plus the item's stacked offset. They are then played
 * in reverse, so the item travels from the pointer back to its start. The follow-pointer touch
 * listener is dropped, the draw listener is moved to the end of the list, and a DragDrawable is
 * told the drag stopped. The drawable's callback is cleared when the x animation ends.
 */
package com.android.mail.ui;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.mail.utils.view.OnDrawListener;

import java.util.List;

public class DragLayer$7 implements Runnable {
    private DragLayer layer;

    private ValueAnimator xAnimator;

    private float startX;

    private int index;

    private List dragItems;

    private ValueAnimator yAnimator;

    private float startY;

    private View.OnTouchListener touchListener;

    private OnDrawListener drawListener;

    /**
     * Package-visible so DragLayer$7$1 can clear its callback when the animation ends.
     */
    final Drawable drawable;

    public DragLayer$7(
        final DragLayer layer,
        final ValueAnimator xAnimator,
        final float startX,
        final int index,
        final List dragItems,
        final ValueAnimator yAnimator,
        final float startY,
        final View.OnTouchListener touchListener,
        final OnDrawListener drawListener,
        final Drawable drawable) {
        super();
        this.layer = layer;
        this.xAnimator = xAnimator;
        this.startX = startX;
        this.index = index;
        this.dragItems = dragItems;
        this.yAnimator = yAnimator;
        this.startY = startY;
        this.touchListener = touchListener;
        this.drawListener = drawListener;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        // reverse() plays from the end value to the start value. For example, with startX 100,
        // touchX 300 and offset -80, the values become 100 to 220 and x moves from 220 back to
        // 100.
        xAnimator.setFloatValues(
            startX, layer.touchX + layer.getItemOffsetX(index, dragItems));
        yAnimator.setFloatValues(
            startY, layer.touchY + layer.getItemOffsetY(index, dragItems));
        // Without this, later move events would retarget the animators through DragLayer$4.
        layer.removeTouchListener(touchListener);
        layer.removeDrawListener(drawListener);
        // addDrawListener ignores duplicates, so removing first is what moves the listener to the
        // end of the list and draws it over the other listeners.
        layer.addDrawListener(drawListener);
        xAnimator.reverse();
        yAnimator.reverse();
        // Only a DragDrawable has a stopDrag step; other drawables skip it.
        if (drawable instanceof DragLayer$DragDrawable) {
            ((DragLayer$DragDrawable) drawable).stopDrag();
        }
        // Listeners are checked when the animation ends, so adding this one after reverse() still
        // fires.
        xAnimator.addListener(new DragLayer$7$1(this));
    }
}
