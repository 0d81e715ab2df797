/*
 * A touch listener that stops the pickup on up or cancel. It sets the shared cancelled flag, runs
 * the end action and removes itself from the layer.
 */
package com.android.mail.ui;

import android.view.MotionEvent;
import android.view.View;

import com.android.mail.utils.MutableBoolean;

public class DragLayer$9 implements View.OnTouchListener {
    private DragLayer layer;

    private MutableBoolean cancelled;

    private Runnable endAction;

    public DragLayer$9(
        final DragLayer layer,
        final MutableBoolean cancelled,
        final Runnable endAction) {
        super();
        this.layer = layer;
        this.cancelled = cancelled;
        this.endAction = endAction;
    }

    // Finish upon up and cancel.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        boolean finish = action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP;
        if (finish) {
            // The flag is set before the end action runs, so any code that later checks it, such
            // as DragLayer$10 at animation end, sees the stop.
            cancelled.value = true;
            endAction.run();
            layer.removeTouchListener(this);
        }
        // Returns true only for the finishing events; other events are not reported as handled
        // here.
        return finish;
    }
}
