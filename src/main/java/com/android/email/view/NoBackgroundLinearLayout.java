/*
 * A LinearLayout that ignores setBackground and setBackgroundResource calls until
 * setPermission(true) is called; both constructors start with backgrounds disallowed.
 */
package com.android.email.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NoBackgroundLinearLayout extends LinearLayout {
    private boolean backgroundAllowed;

    public NoBackgroundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.backgroundAllowed = false;
    }

    public NoBackgroundLinearLayout(Context context) {
        super(context);
        this.backgroundAllowed = false;
    }

    /**
     * Only later calls are affected: revoking permission leaves any background already set in
     * place.
     */
    public void setPermission(boolean allow) {
        this.backgroundAllowed = allow;
    }

    public void setBackground(Drawable background) {
        if (this.backgroundAllowed) {
            super.setBackground(background);
        }
    }

    public void setBackgroundResource(int resId) {
        if (this.backgroundAllowed) {
            super.setBackgroundResource(resId);
        }
    }
}
