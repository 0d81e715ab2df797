/*
 * Lets an adapter draw its header shadow onto a supplied canvas.
 */
package com.android.mail.adapter;

import android.graphics.Canvas;

public interface HeaderShadowAdapter {
    void drawShadow(Canvas canvas);
}
