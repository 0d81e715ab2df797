/*
 * Holds a deque of samples, which starts as an empty linked list, and the display density read
 * from the context's resources at construction.
 */
package com.android.mail.utils;

import android.content.Context;

import com.google.common.collect.Lists;

import java.util.Deque;

public class InputSmoother {
    public final float density;
    public final Deque samples;

    public InputSmoother(Context context) {
        super();
        this.samples = Lists.newLinkedList();
        this.density = context.getResources().getDisplayMetrics().density;
    }
}
