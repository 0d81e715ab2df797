/*
 * ScrollView whose touch scrolling can be switched on or off and which reports size changes to an
 * optional listener. setCanScroll gates onTouchEvent, setOnScrollViewSizeChangedListener registers
 * the callback that onSizeChanged invokes, and getVerticalScrollOffset exposes the protected
 * scroll offset.
 */
package com.android.mail.compose;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    /**
     * This starts false, so touches are ignored until setCanScroll(true) is called.
     */
    private boolean canScroll;
    private CustomScrollView$OnScrollViewSizeChangedListener sizeChangedListener;

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The base class handles the change first, and the listener is notified only if one was
        // set.
        if (this.sizeChangedListener != null) {
            this.sizeChangedListener.onScrollViewSizeChanged();
        }
    }

    public final int getVerticalScrollOffset() {
        // computeVerticalScrollOffset is protected in View, so this wrapper lets other classes
        // read it.
        return this.computeVerticalScrollOffset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScroll) {
            return super.onTouchEvent(event);
        } else {
            // Returning false declines the touch, so the view does not scroll by touch while
            // scrolling is off.
            return false;
        }
    }

    public void setOnScrollViewSizeChangedListener(
            CustomScrollView$OnScrollViewSizeChangedListener listener) {
        sizeChangedListener = listener;
    }
}
