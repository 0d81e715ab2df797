/*
 * Keeps one shared instance that, on each global layout pass while the watched view has focus,
 * compares the window's visible height with the last seen value and scrolls the compose scroll
 * view to follow it. The constructor wires three listeners: focus changes on the watched view set
 * the hasFocus flag, attach and detach of the scroll view claim or release the static instance,
 * and the layout listener does the scrolling. appliedScroll remembers the last upward scroll so
 * that the next height change can scroll back by the same amount. Callers reach the instance
 * through getInstance or replace it through reinitialize.
 */
package com.android.mail.compose;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.android.mail.R;

/**
 * Scrolls the compose scroll view when the visible window height changes
 * while the watched body view has focus.
 */
public class AndroidBug5497Workaround {

    /**
     * lastVisibleHeight starts at 0, so the first focused layout pass with a nonzero visible
     * height counts as a change; appliedScroll holds the pixels last scrolled up, used for the
     * undo.
     */
    int appliedScroll, fullHeight, lastVisibleHeight;
    boolean hasFocus;
    private View watchedView;
    CustomScrollView scrollView;
    private static AndroidBug5497Workaround instance = null;

    /**
     * Integer division gives halfPadding 30 from the bottomPadding of 60.
     */
    int bottomPadding = 60, halfPadding = bottomPadding / 2; // px.
    private AndroidBug5497Workaround(final Activity activity) {
        scrollView = (CustomScrollView) activity.findViewById(R.id.scroll_view);
        watchedView = activity.findViewById(R.id.body);

        watchedView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                AndroidBug5497Workaround.this.hasFocus = hasFocus;
            }
        });

        scrollView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // Only claims the slot when it is empty, so an instance already stored by
                // reinitialize or getInstance is kept.
                if (instance == null) {
                    instance = AndroidBug5497Workaround.this;
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // Clears the slot only if it still holds this instance, so detaching an older
                // instance's view cannot wipe a newer one.
                if (instance == AndroidBug5497Workaround.this) {
                    instance = null;
                }
            }
        });

        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (hasFocus) {
                    Rect r = new Rect();
                    scrollView.getWindowVisibleDisplayFrame(r);

                    int visHeight = r.bottom - r.top;

                    // Layout passes that leave the visible height unchanged do nothing, so a
                    // single resize scrolls once, not on every pass.
                    if (visHeight != lastVisibleHeight) {
                        int beforeScroll = (int) ((scrollView.getVerticalScrollOffset() / getDensity(activity)));
                        // Example: fullHeight 500, beforeScroll 200 and halfPadding 30 give 270,
                        // which is positive; at density 2.0 the scroll becomes 270 * 2.0 + 60 =
                        // 600.
                        int visibleHeighBottomPY = fullHeight - beforeScroll - halfPadding;

                        if (visibleHeighBottomPY > 0) {
                            // Scroll up until the bottom of the field is visible.
                            int scroll = (int) (visibleHeighBottomPY * getDensity(activity)) + bottomPadding;
                            scrollView.scrollBy(0, scroll);
                            appliedScroll = scroll;
                        } else {
                            // Undo the previously applied scroll.
                            scrollView.scrollBy(0, -appliedScroll);
                            // Resetting to 0 makes a second pass through this branch scroll by
                            // nothing.
                            appliedScroll = 0;
                        }

                        lastVisibleHeight = visHeight;
                    }
                }
            }
        });
    }

    public static void reinitialize(Activity activity) {
        instance = new AndroidBug5497Workaround(activity);
    }

    /**
     * While its views stay attached, the same instance is returned whatever activity is passed later.
     */
    public static AndroidBug5497Workaround getInstance(Activity activity) {
        if (instance == null) {
            instance = new AndroidBug5497Workaround(activity);
        }
        return instance;
    }

    static float getDensity(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }
}
