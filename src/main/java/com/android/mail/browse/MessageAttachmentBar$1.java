/*
 * Long-press handler that gathers the attachments to drag and builds a drag drawable and a start
 * point for each. It hands them to the footer's drag runnable. Bars not yet selected are first
 * animated into selection, and the runnable is passed to that animator set's listener; with
 * nothing to animate it runs at once. Nothing happens without a footer view that reports drop
 * targets.
 */
package com.android.mail.browse;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.mail.ui.DragLayer;
import com.android.mail.ui.DragLayer$1;
import com.android.mail.ui.DragLayer$2;
import com.android.mail.utils.RectUtils;

import java.util.ArrayList;

/**
 * Initiate drag on long press if configured to do so.
 */
class MessageAttachmentBar$1
        implements View.OnLongClickListener {
    private MessageAttachmentBar bar;

    MessageAttachmentBar$1(MessageAttachmentBar bar) {
        this.bar = bar;
    }

    @Override
    public boolean onLongClick(View view) {
        if (this.bar.messageFooterView != null) {
            MessageFooterView footerView = this.bar.messageFooterView;
            MessageAttachmentBar pressedBar = this.bar;
            if (footerView.hasDropTargets()) {
                ArrayList drawables = new ArrayList<>(1);
                ArrayList points = new ArrayList<>(1);
                ArrayList barsToSelect = new ArrayList<>(0);
                ArrayList selectedBars = new ArrayList<>(0);
                ArrayList draggedAttachments = new ArrayList<>(1);
                // The cast requires the footer to sit directly inside a ConversationContainer,
                // whose coordinates are the common space for every start point.
                ConversationContainer parent = (ConversationContainer) footerView.getParent();
                Rect rect = new Rect();
                for (MessageAttachmentBar candidate
                        : (ArrayList<MessageAttachmentBar>) footerView.getSelectableBars()) {
                    // Unless the bar of all attachments was pressed, drag only the pressed bar
                    // and the selected draggable bars.
                    if (pressedBar != footerView.downloadAllBar
                            && (!candidate.dragEnabled || !candidate.isSelected())
                            && candidate != pressedBar) {
                        continue;
                    }
                    draggedAttachments.add(candidate.attachment);
                    // Each dragged bar gets its own drawable, bounded by its drag rect as
                    // recomputed on the next line.
                    Drawable drawable = new MessageAttachmentBar$4(candidate);
                    candidate.computeDragRects(candidate.thumbnailRect, candidate.dragRect);
                    drawable.setBounds(candidate.dragRect);
                    drawables.add(drawable);
                    // A zeroed rect offset into the container's coordinates yields the bar's own
                    // top-left corner there.
                    rect.set(0, 0, 0, 0);
                    parent.offsetDescendantRectToMyCoords(candidate, rect);
                    RectUtils.setToViewBounds(candidate.thumbnailView, candidate.thumbnailRect);
                    candidate.offsetDescendantRectToMyCoords(candidate.thumbnailView,
                            candidate.thumbnailRect);
                    // The start point is the thumbnail's top-left plus dragOffset in bar
                    // coordinates, e.g. thumbnail at (16, 8) with offset (4, -6) gives (20, 2),
                    // which is then shifted by the bar's position in the container.
                    Point point = new Point(candidate.thumbnailRect.left + candidate.dragOffset.x,
                            candidate.thumbnailRect.top + candidate.dragOffset.y);
                    point.offset(rect.left, rect.top);
                    points.add(point);
                    // Unselected bars must animate into selection before the drag; already
                    // selected ones go straight into selectedBars.
                    if (!candidate.isSelected()) {
                        barsToSelect.add(candidate);
                        continue;
                    }
                    selectedBars.add(candidate);
                }
                ArrayList<Animator> animators = new ArrayList<>(barsToSelect.size());
                for (int i = 0; i < barsToSelect.size(); i++) {
                    MessageAttachmentBar toSelect = (MessageAttachmentBar) barsToSelect.get(i);
                    Animator animator = toSelect.animateSelection(true, false);
                    animator.addListener(new MessageFooterView$3(footerView, toSelect));
                    animators.add(animator);
                }
                DragLayer layer = DragLayer.findDragLayer(footerView);
                Runnable startDrag = new MessageFooterView$4(footerView, selectedBars, layer, parent,
                        drawables, points, draggedAttachments, barsToSelect);
                // While selection animates, the layer is marked dragging and a touch listener tied
                // to the set is registered before the set starts.
                if (!animators.isEmpty()) {
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(animators);
                    set.addListener(new MessageFooterView$5(footerView, startDrag));
                    layer.dragging = true;
                    DragLayer$1 pending = new DragLayer$1(layer, set);
                    layer.addTouchListener(pending);
                    set.addListener(new DragLayer$2(layer, pending));
                    set.start();
                } else {
                    startDrag.run();
                }
            }
        }
        // Returns true in every branch, so the long press is consumed even when no drag starts.
        return true;
    }
}
