/*
 * ListView with no added behavior; the shorter constructors chain to the three-argument one with
 * null attributes and default style 0.
 */
package com.android.mail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AnimatedListView extends ListView {
    public AnimatedListView(Context context) {
        this(context, null);
    }

    public AnimatedListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
