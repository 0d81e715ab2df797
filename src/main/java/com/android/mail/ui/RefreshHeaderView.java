package com.android.mail.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The pull-to-refresh header (arrow and text) that sits above the conversation list. It draws
 * only the part above clipOffset, the top of the list's first row in this view's parent, so the
 * rows cover the rest.
 */
public class RefreshHeaderView extends FrameLayout {
    public int clipOffset;

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setClipBottom(int clipBottom) {
        if (clipOffset != clipBottom) {
            clipOffset = clipBottom;
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // clipOffset is in the parent's coordinates; the header may be moved down by translation.
        canvas.clipRect(0, 0, getWidth(), clipOffset - getTranslationY());
        super.draw(canvas);
        canvas.restore();
    }
}
