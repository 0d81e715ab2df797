/*
 * Single-method callback that receives a view and the AnimatedAdapter it belongs to.
 */
package com.android.mail.ui;

import android.view.View;

public interface AnimatedAdapter$Listener {
    void onAnimatedView(View view, AnimatedAdapter adapter);
}
