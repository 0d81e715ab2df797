package com.android.mail.utils;

import android.graphics.Rect;
import android.view.View;

/**
 * Rectangle helpers for drawing.
 */
public class RectUtils {
    /** The view's bounds in its own coordinates. */
    public static void setToViewBounds(View view, Rect rect) {
        rect.set(0, 0, view.getWidth(), view.getHeight());
    }

    /** Moves inner, keeping its size, so that its centre is outer's centre. */
    public static void centerIn(Rect inner, Rect outer) {
        inner.offsetTo(outer.centerX() - inner.width() / 2, outer.centerY() - inner.height() / 2);
    }
}
