/*
 * Exposes a context and a window, both supplied by the implementing activity.
 */
package com.android.mail.ui;

import android.content.Context;
import android.view.Window;

public interface FeedbackEnabledActivity {

    Context getFeedbackContext();

    Window getWindow();

}
