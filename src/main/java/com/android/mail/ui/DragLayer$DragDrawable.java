package com.android.mail.ui;

import android.graphics.drawable.Drawable;

/**
 * Drawable that is told when a drag starts and stops. DragLayer$7 calls stopDrag when an item is
 * sent back.
 */
public abstract class DragLayer$DragDrawable extends Drawable {
    /**
     * Start the drag. The appearance of the drag drawable may change.
     */
    public abstract void startDrag();

    /**
     * Stop the drag. The appearance of the drag drawable may change.
     */
    public abstract void stopDrag();
}
