/*
 * Runs when an animation ends and either drops the pickup or starts the drag phase. The given
 * touch listener is always removed first. If the shared cancelled flag was not set, the drop
 * targets are collected. A composite drawable of the items is built and sized to their stacked
 * bounds. A draw listener for the stack, a label listener and a DragLayer$11 touch listener are
 * then registered on the layer to carry the drag from here.
 */
package com.android.mail.ui;

import android.animation.Animator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.mail.utils.MutableBoolean;
import com.android.mail.utils.view.AnimatorListenerWrapper;

import java.util.ArrayList;
import java.util.List;

public class DragLayer$10 extends AnimatorListenerWrapper {
    private DragLayer layer;

    private View.OnTouchListener listener;

    private MutableBoolean cancelled;

    private List dragItems;

    private Runnable endAction;

    public DragLayer$10(
        final DragLayer layer,
        final View.OnTouchListener listener,
        final MutableBoolean cancelled,
        final List dragItems,
        final Runnable endAction) {
        super();
        this.layer = layer;
        this.listener = listener;
        this.cancelled = cancelled;
        this.dragItems = dragItems;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Removed whether or not the drag continues, so it no longer receives events once the
        // animation is over.
        layer.removeTouchListener(listener);
        // A set flag means the pointer was released or cancelled before the animation ended, so no
        // drag state is installed.
        if (!cancelled.value) {
            final DragLayer self = layer;
            List items = dragItems;
            Runnable done = endAction;

            // Configure state for dragging.
            ArrayList dropTargets = self.getDropTargets();
            DragLayer$DragItemsDrawable dragVisual = new DragLayer$DragItemsDrawable(self, items);
            Rect dragVisualBounds = new Rect();
            Rect tmpRect = new Rect();
            // Union the bounds of each item drawable.
            for (int i = dragVisual.items.size() - 1; i >= 0; i--) {
                Drawable d = (Drawable) dragVisual.items.get(i);
                tmpRect.set(d.getBounds());
                // Each item is shifted by its stacked offset before the union. For example, with
                // two 100x40 items at origin and a per-item step of 4, index 0 covers
                // (-80,-32,20,8) and index 1 covers (-84,-36,16,4), giving (-84,-36,20,8).
                // Rect.union adopts the first rect when the target is empty, so the zero rect's
                // origin is not included.
                tmpRect.offset(self.getItemOffsetX(i, dragVisual.items),
                     self.getItemOffsetY(i, dragVisual.items));
                dragVisualBounds.union(tmpRect);
            }
            // Set bounds to the unioned value. This bounds is kept as the base value when
            // drawing the items.
            dragVisual.setBounds(dragVisualBounds);
            // baseBounds records the starting position; DragItemsDrawable.draw shifts its items by
            // how far the bounds later move away from it.
            dragVisual.baseBounds = dragVisualBounds;

            DragLayer$12 drawDragVisual = new DragLayer$12(
                 self, dragVisual);
            self.addDrawListener(drawDragVisual);
            DragLayer$DrawLabelListener dropLabel = new DragLayer$DrawLabelListener(
                 self, dragVisual, items);
            // Added after the stack listener, so the label is drawn on top of the items.
            self.addDrawListener(dropLabel);

            DragLayer$11 onTouch = new DragLayer$11(
                 self,
                dragVisual, dropTargets, drawDragVisual, dropLabel, done);
            self.addTouchListener(onTouch);
        }
    }
}
