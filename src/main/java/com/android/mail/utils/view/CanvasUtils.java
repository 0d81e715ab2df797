package com.android.mail.utils.view;

/**
 * Colour helpers for drawing.
 */
public class CanvasUtils {
    /**
     * Returns the colour with its alpha replaced by the given 0-255 value.
     */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
