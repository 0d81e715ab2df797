/*
 * A RelativeLayout that passes the new and old height of each size change to one optional
 * listener; measuring and layout are left to the superclass.
 */
package com.android.email.activity.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {
    private CustomRelativeLayout$OnSizeChangedListener sizeChangedListener;

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only heights are passed on, so a width-only change still calls the listener, with equal
        // new and old heights.
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeReported(h, oldh);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setOnSizeChangedListener(CustomRelativeLayout$OnSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }
}
