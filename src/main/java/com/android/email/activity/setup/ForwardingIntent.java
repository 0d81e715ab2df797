package com.android.email.activity.setup;

import android.app.Activity;
import android.content.Intent;

/**
 * An intent to the next setup screen that hands on the result the current screen owes its caller.
 */
public class ForwardingIntent extends Intent {
    public ForwardingIntent(Activity from, Class<?> to) {
        super(from, to);
        if (from.getCallingActivity() != null) {
            addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        }
    }
}
