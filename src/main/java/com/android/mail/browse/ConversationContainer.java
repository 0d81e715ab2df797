package com.android.mail.browse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds the message's header, body and footer in a column. A child that is a DetachListener is
 * told when the container drops it.
 */
public class ConversationContainer extends LinearLayout {
    public ConversationContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child instanceof ConversationContainer$DetachListener) {
            ((ConversationContainer$DetachListener) child).onDetach();
        }
    }
}
