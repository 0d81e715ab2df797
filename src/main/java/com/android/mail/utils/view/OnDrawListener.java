package com.android.mail.utils.view;

import android.graphics.Canvas;

/**
 * Draws extra content on a view's canvas.
 */
public interface OnDrawListener {
    void onDraw(Canvas canvas);
}
