package com.android.mail.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The animations that take a row out of a list before the gap closes: rows slide out to the right,
 * revealed actions fade. Each keeps its end state (fill after) until the row is reset, and tells
 * the listener, which may be null.
 */
public class DeleteItemAnimView {
    static final long DURATION = 250L;

    private static void run(View view, Animation animation, Animation.AnimationListener listener) {
        animation.setDuration(DURATION);
        animation.setInterpolator(CubicInterpolator.EASE_IN_OUT);
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /** Slides a row, given the distance left to the list's right edge. */
    public static void slideOutFromOffset(View view, Animation.AnimationListener listener, int offset) {
        run(view, new TranslateAnimation(0, offset, 0, 0), listener);
    }

    /** Slides a closed row out by its whole width. */
    public static void slideOut(View view, Animation.AnimationListener listener) {
        slideOutFromOffset(view, listener, view.getWidth());
    }

    public static void slideOutEditItem(View editItem, Animation.AnimationListener listener) {
        slideOut(editItem, listener);
    }

    /** Slides a swiped-open row's front part the rest of the way out. */
    public static void slideOutConversationItem(View itemView, Animation.AnimationListener listener) {
        View parent = (View) itemView.getParent();
        int right = parent != null ? parent.getWidth() : itemView.getRight();
        slideOutFromOffset(itemView, listener, right - itemView.getLeft());
    }

    public static void alphaAnim(View view, Animation.AnimationListener listener, float from, float to) {
        run(view, new AlphaAnimation(from, to), listener);
    }

    public static void fadeOut(View view) {
        alphaAnim(view, null, 1f, 0f);
    }

    public static void hideLeaveBehind(View leaveBehind) {
        fadeOut(leaveBehind);
    }
}
