/*
 * A touch listener that runs the drag once it has started. Move events offer a drag-over to each
 * drop target in list order until one accepts it. An up event offers the drop the same way. An
 * accepted drop ends dragging and removes this listener, the stack draw listener and the label. A
 * rejected drop or a cancel runs the end action and removes the same listeners. Touch coordinates
 * are converted into each target's own space before it is called.
 */
package com.android.mail.ui;

import android.view.MotionEvent;
import android.view.View;

import com.android.mail.utils.view.OnDrawListener;

import java.util.ArrayList;

class DragLayer$11 implements View.OnTouchListener {
    private DragLayer layer;

    private DragLayer$DragItemsDrawable itemsDrawable;

    private ArrayList dropTargets;

    private OnDrawListener drawListener;

    private DragLayer$DrawLabelListener labelListener;

    private Runnable endAction;

    DragLayer$11(
        final DragLayer layer,
        final DragLayer$DragItemsDrawable itemsDrawable,
        final ArrayList dropTargets,
        final OnDrawListener drawListener,
        final DragLayer$DrawLabelListener labelListener,
        final Runnable endAction) {
        super();
        this.layer = layer;
        this.itemsDrawable = itemsDrawable;
        this.dropTargets = dropTargets;
        this.drawListener = drawListener;
        this.labelListener = labelListener;
        this.endAction = endAction;
    }

    /**
     * Stops at the first target whose onDragOver returns true, so later targets in the list are
     * not told about the pointer.
     */
    private void dragOverTargets() {
        for (int i = 0; i < dropTargets.size(); i ++) {
            DropTarget target = (DropTarget) dropTargets.get(i);
            // Compute coordinates.
            layer.tempRect.set(0, 0, 0, 0);
            // Starting from an empty rect, the call leaves only the offset from the layer to the
            // target. For example, with a target at (200,50) in the layer, a touch at (250,80)
            // reaches it as (50,30).
            layer.offsetRectIntoDescendantCoords((View) target, layer.tempRect);
            if (target.onDragOver(itemsDrawable,
                layer.touchX + layer.tempRect.left, layer.touchY + layer.tempRect.top)) {
                break;
            }
        }
    }

    /**
     * Returns false when no target accepts, including when the list is empty; the caller then
     * treats the up event like a cancel.
     */
    private boolean dropOnTarget() {
        boolean accepted = false;
        for (int i = 0; i < dropTargets.size(); i ++) {
            DropTarget target = (DropTarget) dropTargets.get(i);
            // Compute coordinates.
            layer.tempRect.set(0, 0, 0, 0);
            layer.offsetRectIntoDescendantCoords((View) target, layer.tempRect);
            if (target.onDrop(itemsDrawable,
                layer.touchX + layer.tempRect.left, layer.touchY + layer.tempRect.top)) {
                accepted = true;
                break;
            }
        }
        return accepted;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getActionMasked()) {
            // Finish the touch interaction on the UP event only if we accept the drop.
            case MotionEvent.ACTION_UP:
                // On an accepted drop the end action is not run and dragging is cleared here
                // directly.
                if (dropOnTarget()) {
                    layer.dragging = false;
                    layer.invalidate();
                    // Removing this listener during its own callback works because DragLayer
                    // dispatches to a copy of its listener list.
                    layer.removeTouchListener(this);
                    layer.removeDrawListener(drawListener);
                    labelListener.dismiss();
                    break;
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // A rejected drop or a cancel runs the end action before the listeners are
                // removed; dragging is not cleared on this path.
                endAction.run();
                layer.removeDrawListener(drawListener);
                layer.removeTouchListener(this);
                labelListener.dismiss();
                break;
            case MotionEvent.ACTION_MOVE:
                dragOverTargets();
                break;
        }
        // Invalidating on every event makes the draw listeners repaint the stack at the new touch
        // position.
        layer.invalidate();
        return true;
    }
}
