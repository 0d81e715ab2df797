/*
 * Paints a status icon with an optional loading overlay picked from a progress value.
 * setStatusImageAndProgress resolves the icon and looks up an overlay for the progress by resource
 * name. onDraw paints both, and for negative progress it spins the overlay by rotating the canvas
 * and scheduling its own next redraw.
 */
package com.android.mail.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.draberen.email.R;

/**
 * This widget is responsible for drawing a status icon and, while loading,
 * a progress or spinning loading drawable on top of it.
 */
public class StatusIconView extends View {

    /**
     * Starts at -1, so a first call with unchanged progress still triggers a redraw.
     */
    private int statusResId = -1;
    private Drawable statusDrawable;
    // A negative progress means indeterminate.
    private int progress;
    private Drawable loadingDrawable;
    /**
     * Current spin angle in degrees, advanced by 10 per frame and kept within 0 to 359.
     */
    private int rotation;
    /** If true, drawing starts 36 pixels from the left. */
    private boolean indented;

    public StatusIconView(Context context) {
        super(context);
    }

    public StatusIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attempt to retrieve the initial value of #indented from XML
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.statusIconView, defStyle, 0);

        if (a != null) {
            // Index 0 of the statusIconView attribute set supplies the indented flag.
            indented = a.getBoolean(0, false);
            a.recycle();
        }
    }

    public StatusIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setStatusImageAndProgress(int resId, int percent) {
        statusDrawable = getResources().getDrawable(resId);
        // With the same progress only the icon may differ, so the overlay is kept and a redraw
        // happens only when the resource changed.
        if (progress == percent) {
            if (statusResId != resId) {
                invalidate(); // status icon change, need redraw
            }
            statusResId = resId;
            return;
        }
        statusResId = resId;
        // Values above 100 are clamped to 100, which shows no overlay.
        progress = (percent < 100) ? percent : 100;
        int loadingId = 0;
        if (progress < 0) {
            loadingId = getResources().getIdentifier("loading", "drawable",
                    getContext().getPackageName());
        } else if (progress != 100) {
            // Maps 1..99 onto numbered drawables: 50 gives round(15.15) = 15, so loading_15, and
            // 99 gives loading_30; 1 rounds to 0 and gets no overlay.
            int index = (int) Math.round(progress / 3.3);
            if (index != 0) {
                loadingId = getResources().getIdentifier("loading_" + index, "drawable",
                        getContext().getPackageName());
            }
        }
        // getIdentifier returns 0 when no such drawable exists, which also clears the overlay.
        if (loadingId == 0) {
            loadingDrawable = null;
        } else {
            loadingDrawable = getResources().getDrawable(loadingId);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        int startDrawPos = indented ? 36 : 0;
        if (statusDrawable != null) {
            statusDrawable.setBounds(startDrawPos, 0, startDrawPos+ statusDrawable.getIntrinsicWidth(),
                    statusDrawable.getIntrinsicHeight());
            statusDrawable.draw(canvas);
        }
        if (loadingDrawable != null) {
            // The rotation about the overlay's centre comes after the status icon is drawn, so
            // only the overlay spins; restore undoes it for the next frame.
            if (progress < 0) {
                canvas.rotate(rotation, startDrawPos+ loadingDrawable.getIntrinsicWidth() / 2,
                        loadingDrawable.getIntrinsicHeight() / 2);
                rotation += 10;
                rotation = rotation % 360;
                // Redrawing every 25 ms at 10 degrees a step gives 36 steps, about 0.9 s, per
                // turn; the loop stops once progress is no longer negative or the overlay is gone.
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        invalidate();
                    }
                }, 25);
            }
            loadingDrawable.setBounds(startDrawPos, 0, startDrawPos + loadingDrawable.getIntrinsicWidth(),
                    loadingDrawable.getIntrinsicHeight());
            loadingDrawable.draw(canvas);
        }
        canvas.restore();
    }
}
