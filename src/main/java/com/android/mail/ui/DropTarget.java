package com.android.mail.ui;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * A view that dragged items can be dropped on. DragLayer collects the drop targets among its
 * descendants and passes them points in the target's own coordinates.
 */
public interface DropTarget {
    /** A drag of these items has started. */
    boolean onDragStarted(List items);

    /** The dragged drawable is at (x, y); true when the target would take it there. */
    boolean onDragOver(Drawable drag, float x, float y);

    /** The dragged drawable was let go at (x, y); true when the target accepted it. */
    boolean onDrop(Drawable drag, float x, float y);
}
