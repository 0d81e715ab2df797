/*
 * Wraps a ForegroundColorSpan of the given color; the builder argument is not kept.
 */
package com.android.mail.utils;

import android.text.style.ForegroundColorSpan;

public class HighlightBuilder$ColorSpan {
    public Object span;

    public HighlightBuilder$ColorSpan(HighlightBuilder builder, int color) {
        super();
        this.span = new ForegroundColorSpan(color);
    }
}
