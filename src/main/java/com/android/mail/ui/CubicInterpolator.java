/*
 * Maps animation progress through a cubic Bezier curve with fixed ends at (0, 0) and (1, 1) and
 * two control points, and offers preset curves as constants. getInterpolation finds the curve
 * parameter for the input by bisecting on x, then evaluates y at that parameter.
 */
package com.android.mail.ui;

import android.view.animation.Interpolator;

/**
 * Cubic Bezier easing from (0, 0) to (1, 1) through two control points, as used for the list,
 * folder and send animations.
 */
public class CubicInterpolator implements Interpolator {
    public static final CubicInterpolator DEFAULT = new CubicInterpolator(0.25f, 0.1f, 0.25f, 1f);
    /**
     * INSTANCE is the same object as DEFAULT.
     */
    public static final CubicInterpolator INSTANCE = DEFAULT;
    public static final CubicInterpolator EASE_IN = new CubicInterpolator(0.42f, 0f, 1f, 1f);
    public static final CubicInterpolator EASE_OUT = new CubicInterpolator(0f, 0f, 0.58f, 1f);
    public static final CubicInterpolator EASE_IN_OUT = new CubicInterpolator(0.42f, 0f, 0.58f, 1f);
    public static final CubicInterpolator MOVE_UP = new CubicInterpolator(0.2f, 0f, 0.2f, 1f);
    public static final CubicInterpolator MOVE_TO_TARGET = new CubicInterpolator(0.4f, 0f, 0.2f, 1f);
    public static final CubicInterpolator MOVE_INTERPOLATOR = new CubicInterpolator(0.3f, 0f, 0.3f, 1f);
    public static final CubicInterpolator SCALE_INTERPOLATOR = new CubicInterpolator(0.3f, 0f, 0.1f, 1f);

    private final float x1;
    private final float y1;
    private final float x2;
    private final float y2;

    public CubicInterpolator(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /**
     * Evaluates one coordinate of the curve at t with the end points folded in: the start point is
     * 0, so its term drops out, and the end point is 1, so it adds t cubed.
     */
    private static float bezier(float t, float p1, float p2) {
        float u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }

    /**
     * Finds the curve parameter whose x is the input by bisection, then returns that point's y.
     */
    @Override
    public float getInterpolation(float input) {
        // Inputs outside 0 to 1 are clamped, so the two ends map exactly to 0 and 1.
        if (input <= 0f) {
            return 0f;
        }
        if (input >= 1f) {
            return 1f;
        }
        float low = 0f;
        float high = 1f;
        float t = input;
        // Twenty-four halvings shrink the interval to 2^-24 of its width. Bisection relies on x
        // rising with t, which holds when x1 and x2 lie in 0 to 1.
        for (int i = 0; i < 24; i++) {
            t = (low + high) / 2;
            if (bezier(t, x1, x2) < input) {
                low = t;
            } else {
                high = t;
            }
        }
        // y is taken at the last midpoint. For example, with EASE_IN_OUT an input of 0.5 drives t
        // to about 0.5, and y there is 0.375 + 0.125 = 0.5.
        return bezier(t, y1, y2);
    }
}
