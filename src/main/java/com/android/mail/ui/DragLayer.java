package com.android.mail.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.android.mail.R;
import com.android.mail.utils.view.OnDrawListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts drag visuals. Draw listeners paint over the children, and while dragging is set every
 * touch also goes to the registered touch listeners.
 */
public class DragLayer extends RelativeLayout {
    public ArrayList items;

    /** Maximum amount of x or y offset between stacked drag items. */
    private int maxItemOffset = 4;

    private int maxStackWidth;

    public Rect tempRect = new Rect();

    public float touchX;

    public float touchY;

    public boolean dragging;

    /**
     * Alpha applied to the drag drawables and to the count label on each draw.
     */
    public int alpha;

    private ArrayList touchListenersCopy = new ArrayList();

    private List touchListeners = new ArrayList();

    private ArrayList drawListeners = new ArrayList();

    NinePatchDrawable labelBackground;

    TextPaint labelPaint;

    String labelText;

    /**
     * Item count the cached label text and layout were computed for. The label is laid out again
     * only when this differs.
     */
    int lastItemCount;

    float labelY;

    float labelTextX;

    float labelTextY;

    int labelX;

    public DragLayer(Context context) {
        super(context);
        init(context);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        Resources r = context.getResources();
        // Both values come from resources and replace the field defaults.
        maxItemOffset = r.getDimensionPixelSize(R.dimen.drag_layer_max_stack_item_offset);
        maxStackWidth = r.getDimensionPixelSize(R.dimen.drag_layer_max_stack_width);
    }

    public ArrayList getDropTargets() {
        ArrayList dropTargets = new ArrayList();
        collectDropTargets(this, dropTargets);

        return dropTargets;
    }

    /**
     * Only views that are not ViewGroups are collected, so a ViewGroup implementing DropTarget is
     * descended into but never added. Iterating children backwards while prepending leaves
     * siblings in child-index order, e.g. children A, B give [A, B].
     */
    private void collectDropTargets(View v, ArrayList dropTargets) {
        if (v instanceof ViewGroup) {
            // prefer the topmost, which is the last sibling in the parent.
            ViewGroup vg = (ViewGroup) v;
            for (int i = vg.getChildCount() - 1; i >= 0; i--) {
                collectDropTargets(vg.getChildAt(i), dropTargets);
            }
        } else if (v instanceof DropTarget) {
            // We're a DropTarget.
            // The order of DropTargets is reverse depth-first. So I prepend.
            dropTargets.add(0, (DropTarget) v);
        }
    }


    /**
     * Returns the x offset to offset the item view with the given index
     * by within the current drawing environment.
     */
    public int getItemOffsetX(int index, List items) {
        // items must be non-empty. The first item's bounds set the base offset for the whole
        // stack.
        Rect b = ((Drawable) items.get(0)).getBounds();
        // Spacing shrinks for large stacks, e.g. maxItemOffset 4, maxStackWidth 12 and 5 items
        // give min(4, 12/5 = 2) = 2.
        int o = Math.min(this.maxItemOffset, this.maxStackWidth / items.size());
        // Places the stack up and left of the touch point. With first-item bounds 0,0,100,40 and
        // spacing 2, index 3 gets x = -80 - 0 - 6 = -86.
        return (int) (-(0.8f * b.width()) - b.left - o * index);
    }

    /**
     * Returns the y offset to offset the item view with the given index
     * by within the current drawing environment.
     */
    public int getItemOffsetY(int index, List items) {
        // Same rule as getItemOffsetX, using height and top.
        Rect b = ((Drawable) items.get(0)).getBounds();
        int o = Math.min(this.maxItemOffset, this.maxStackWidth / items.size());
        return (int) (-(0.8f * b.height()) - b.top - o * index);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Record the touch position for the drag visuals.
        touchX = e.getX();
        // Recorded before dispatch so touch and draw listeners see this event's position.
        touchY = e.getY();

        boolean result = super.dispatchTouchEvent(e);
        if (dragging) {
            // Iterate over a copy, since listeners may remove themselves while handling the event.
            touchListenersCopy.clear();
            touchListenersCopy.addAll(touchListeners);
            for (OnTouchListener listener : (ArrayList<OnTouchListener>) touchListenersCopy) {
                // If any listener consumes the event, the whole dispatch reports it as handled.
                result |= listener.onTouch(this, e);
            }
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragging) {
            // Always intercept touch events when we're in the middle of a drag guarantee that we,
            // not our children, are handling the event.
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Duplicates are ignored, so one removal always uninstalls a listener.
     */
    public final void addTouchListener(OnTouchListener listener) {
        if (!touchListeners.contains(listener)) {
            touchListeners.add(listener);
        }
    }

    public final void removeTouchListener(OnTouchListener listener) {
        touchListeners.remove(listener);
    }

    public final void addDrawListener(OnDrawListener listener) {
        if (!drawListeners.contains(listener)) {
            drawListeners.add(listener);
        }
    }

    public final void removeDrawListener(OnDrawListener listener) {
        drawListeners.remove(listener);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so drag visuals land on top. Listeners draw in insertion order, with
        // later ones above earlier ones.
        super.dispatchDraw(canvas);

        for (OnDrawListener listener : (ArrayList<OnDrawListener>) drawListeners) {
            listener.onDraw(canvas);
        }
    }

    /**
     * The search starts at v's parent, so v itself is never returned. Returns null when no
     * ancestor is a DragLayer.
     */
    public static DragLayer findDragLayer(View v) {
        // Find a drag layer component.
        DragLayer dragLayer = null;
        View view = v;
        while (true) {
            ViewParent parent = view.getParent();
            if (parent == null || !(parent instanceof View)) {
                break;
            } else if (parent instanceof DragLayer) {
                dragLayer = (DragLayer) parent;
                break;
            }
            view = (View) parent;
        }
        return dragLayer;
    }
}
