/*
 * Starts dragging the selected attachments into the drag layer. It first clears the bars'
 * selection. Then, for each drawable, it builds an X and a Y animator of 200 ms that move the
 * drawable from its spot inside the conversation container to the touch point plus a per-item
 * offset. The DragLayer helper listeners are wired to these animators. The dragged items are then
 * handed to the first drop target. The end action re-selects selectedBars and extraBars.
 */
package com.android.mail.browse;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.mail.ui.DragLayer;
import com.android.mail.ui.DragLayer$10;
import com.android.mail.ui.DragLayer$3;
import com.android.mail.ui.DragLayer$4;
import com.android.mail.ui.DragLayer$5;
import com.android.mail.ui.DragLayer$6;
import com.android.mail.ui.DragLayer$7;
import com.android.mail.ui.DragLayer$8;
import com.android.mail.ui.DragLayer$9;
import com.android.mail.ui.DragLayer$DragDrawable;
import com.android.mail.ui.DropTarget;
import com.android.mail.utils.MutableBoolean;

import java.util.ArrayList;
import java.util.List;

class MessageFooterView$4
    implements Runnable
{

    @Override
    public void run()
    {
        // Bars are unselected without animation before the drawables take their place in the drag
        // layer. MessageFooterView$4$1 selects them again later.
        for (int i = 0; i < selectedBars.size(); i++)
        {
            ((MessageAttachmentBar) selectedBars.get(i)).setSelectedWithoutAnimation(false);
        }

        DragLayer dragLayer = this.dragLayer;
        View container = this.container;
        List drawables = this.drawables;
        List points = this.points;
        ArrayList dragTargets = this.dragTargets;
        // The end action holds this runnable, so it reads the same selectedBars and extraBars
        // lists given to the constructor.
        MessageFooterView$4$1 endAction = new MessageFooterView$4$1(this);
        dragLayer.dragging = true;
        dragLayer.alpha = 255;
        // Two animators per drawable, X then Y. For 3 drawables the loop below fills the list as
        // X2, Y2, X1, Y1, X0, Y0.
        ArrayList animators = new ArrayList(drawables.size() * 2);
        ArrayList layoutOperations = new ArrayList(drawables.size());
        // imgBounds is the container's full rectangle in drag layer coordinates. Each DragLayer$5
        // receives this same rectangle.
        Rect imgBounds = new Rect(0, 0, container.getWidth(), container.getHeight());
        dragLayer.offsetDescendantRectToMyCoords(container, imgBounds);
        // Goes from the last drawable to the first, so animators.get(0) below is the X animator of
        // the last drawable.
        for (int i = drawables.size() - 1; i >= 0; i--)
        {
            Drawable drawable = (Drawable) drawables.get(i);
            if (drawable instanceof DragLayer$DragDrawable)
            {
                ((DragLayer$DragDrawable) drawable).startDrag();
            }
            drawable.setCallback(dragLayer);
            // offsetDescendantRectToMyCoords shifts the rectangle in place, so it is zeroed first.
            // The result is the container's origin in drag layer coordinates.
            dragLayer.tempRect.set(0, 0, 0, 0);
            dragLayer.offsetDescendantRectToMyCoords(container, dragLayer.tempRect);
            Point point = (Point) points.get(i);
            // The start point is the container origin plus the item's point. For example, with the
            // container at (10, 50) in the drag layer and a point of (30, 40), the drawable starts
            // at (40, 90).
            float x = dragLayer.tempRect.left + point.x;
            int top = dragLayer.tempRect.top;
            float y = point.y + top;
            ValueAnimator animX = new ValueAnimator();
            animX.setDuration(200L);
            // Each item ends at the touch position shifted by getItemOffsetX/Y for its index, so
            // the items end at separate spots around the finger.
            animX.setFloatValues(x, dragLayer.touchX + dragLayer.getItemOffsetX(i, drawables));
            animators.add(animX);
            ValueAnimator animY = new ValueAnimator();
            animY.setDuration(200L);
            animY.setFloatValues(y, dragLayer.touchY + dragLayer.getItemOffsetY(i, drawables));
            animators.add(animY);
            animY.addUpdateListener(new DragLayer$3(dragLayer));
            DragLayer$4 drawUpdateListener = new DragLayer$4(dragLayer, animX, x, i, drawables, animY, y);
            dragLayer.addTouchListener(drawUpdateListener);
            DragLayer$5 drawEndListener = new DragLayer$5(dragLayer, drawable, imgBounds, animX, animY);
            dragLayer.addDrawListener(drawEndListener);
            animY.addListener(new DragLayer$6(dragLayer, drawUpdateListener, drawEndListener));
            // One layout operation per drawable, carrying the same start values, animators and
            // listeners. They are all handed to DragLayer$8 below.
            layoutOperations.add(new DragLayer$7(dragLayer, animX, x, i, drawables, animY, y,
                    drawUpdateListener, drawEndListener, drawable));
        }

        MutableBoolean triggered = new MutableBoolean(false);
        // One animator stands for the whole group. It drives DragLayer$8, which receives the end
        // action, and DragLayer$10, which receives the triggered flag.
        ValueAnimator controlAnimator = (ValueAnimator) animators.get(0);
        DragLayer$8 updateListener = new DragLayer$8(dragLayer, layoutOperations, controlAnimator, endAction);
        DragLayer$9 touchListener = new DragLayer$9(dragLayer, triggered, updateListener);
        dragLayer.addTouchListener(touchListener);
        for (ValueAnimator animator : (ArrayList<ValueAnimator>) animators)
        {
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            // Every animator gets the same interpolator and 200 ms duration, so they run in step
            // with the control animator.
            animator.start();
        }
        controlAnimator.addListener(new DragLayer$10(dragLayer, touchListener, triggered, drawables, updateListener));
        // The drop targets see the drag items through dragLayer.items. Only the first target in
        // the list is told that the drag started, and nothing is sent when there are no targets.
        dragLayer.items = (ArrayList) dragTargets;
        ArrayList targets = dragLayer.getDropTargets();
        if (targets.size() > 0)
        {
            ((DropTarget) targets.get(0)).onDragStarted(dragLayer.items);
        }
    }

    private ConversationContainer container;
    private DragLayer dragLayer;
    final ArrayList extraBars;
    private ArrayList dragTargets;
    private ArrayList drawables;
    private ArrayList points;
    final ArrayList selectedBars;

    MessageFooterView$4(MessageFooterView messagefooterview, ArrayList arraylist, DragLayer draglayer, ConversationContainer conversationcontainer, ArrayList arraylist1, 
            ArrayList arraylist2, ArrayList arraylist3, ArrayList arraylist4)
    {
        selectedBars = arraylist;
        dragLayer = draglayer;
        container = conversationcontainer;
        drawables = arraylist1;
        points = arraylist2;
        dragTargets = arraylist3;
        extraBars = arraylist4;
    }
}
