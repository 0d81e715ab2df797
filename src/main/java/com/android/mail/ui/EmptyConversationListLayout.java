package com.android.mail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/** Custom layout that eats all touch events. */
public class EmptyConversationListLayout extends LinearLayout {

    public EmptyConversationListLayout(Context context) {
        // Passes null attributes, so instances built in code get default styling.
        this(context, null);
    }

    public EmptyConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyConversationListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This layout is empty, block all touches on it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming the down event also routes the rest of the gesture here.
        return true;
    }
}
