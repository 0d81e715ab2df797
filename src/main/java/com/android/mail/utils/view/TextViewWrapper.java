package com.android.mail.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView that the leave-behind row uses for its action buttons.
 */
public class TextViewWrapper extends TextView {
    public TextViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
