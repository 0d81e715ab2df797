/*
 * A touch listener used while an item's pickup animation runs. On each move it keeps the
 * animation's destination at the pointer. It does this by resetting the x and y animators to run
 * from the item's start position to the pointer plus the stacked offset for this item's index.
 */
package com.android.mail.ui;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class DragLayer$4 implements View.OnTouchListener {
    private DragLayer layer;

    private ValueAnimator xAnimator;

    private float startX;

    private int index;

    private List dragItems;

    private ValueAnimator yAnimator;

    private float startY;

    public DragLayer$4(
        final DragLayer layer,
        final ValueAnimator xAnimator,
        final float startX,
        final int index,
        final List dragItems,
        final ValueAnimator yAnimator,
        final float startY) {
        super();
        this.layer = layer;
        this.xAnimator = xAnimator;
        this.startX = startX;
        this.index = index;
        this.dragItems = dragItems;
        this.yAnimator = yAnimator;
        this.startY = startY;
    }

    // On move events, retarget the animations to follow the pointer.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean animated = false;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The animators keep running while their values change, so the item keeps heading
            // toward the moving target. For example, with startX 100, pointer x 300 and offset
            // -84, x animates from 100 toward 216.
            xAnimator.setFloatValues(
                startX, event.getX() + layer.getItemOffsetX(index, dragItems));
            yAnimator.setFloatValues(
                startY, event.getY() + layer.getItemOffsetY(index, dragItems));
            animated = true;
        }
        // Returns true only for moves, so other events are not reported as handled by this
        // listener.
        return animated;
    }
}
