/*
 * A mail web view that adds a rubber-band pull at the top and bottom content edges, optional
 * bitmap caching of the visible area, pinch handling and scroll fan-out. onTouchEvent hands each
 * event to the platform view, to an optional ScaleGestureDetector and, shifted by the current
 * translation, to a GestureDetector. That detector's listener turns drags past an edge into a
 * logarithmic translationY, applied to this view and to header and footer views found through the
 * activity, and a release animates the translation back to zero. While softwareLayerEnabled and
 * drawCacheAllowed are both set, onDraw also paints the visible area through an RGB_565 bitmap,
 * and releaseBitmapRunnable switches that mode off. Scroll changes are forwarded to every
 * registered listener.
 */
package com.android.mail.browse;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.android.mail.R;
import com.android.mail.utils.LogTag;
import com.android.mail.utils.LogUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ConversationWebView extends MailWebView implements ScrollNotifier {

    private static final String TAG = LogTag.getTag();

    /**
     * Leaves the cached-bitmap mode: turns the flag off, drops the bitmap and invalidates so the
     * next onDraw takes the plain path. destroy removes it from the message queue in case it is
     * still posted.
     */
    public final Runnable releaseBitmapRunnable = new Runnable() {
        private ConversationWebView webView = ConversationWebView.this;
        @Override
        public void run() {
            webView.setUseSoftwareLayer(false);
            webView.clearBitmapCache();
            webView.invalidate();
        }
    };

    private ConversationWebView$OnWebViewPinchListener pinchListener;
    public final int shortAnimDuration;
    public final int longAnimDuration;
    /**
     * Cache of the visible area and the canvas that draws into it; both are null together whenever
     * no cache exists.
     */
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    /**
     * The cache is drawn only while this and drawCacheAllowed are both true; an out-of-memory
     * error during allocation clears it.
     */
    public boolean softwareLayerEnabled;
    /**
     * Set by a second pointer when a scale detector exists; while set, onTouchEvent keeps events
     * away from the platform view. UP or CANCEL clears it.
     */
    private boolean pinchActive;
    public boolean drawCacheAllowed;
    boolean touchActive;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    public final float density;
    /**
     * Views moved together with the pull translation; looked up lazily from the activity on
     * touch-down and cleared in destroy.
     */
    MessageFooterView footerView;
    MessageHeaderView headerView;
    /**
     * Accumulated drag beyond an edge in px: kept at or below zero while pulling at the top, at or
     * above zero at the bottom, and reset when the bounce animates back.
     */
    float pullDistance = 0.0f;
    /**
     * Which edge the current pull belongs to; both are reset in onDown when a new pull can start.
     */
    boolean bouncingDown = false;
    boolean bouncingUp = false;
    /**
     * Platform touch slop in px; half of it is the step exceedsSlop looks for.
     */
    final int touchSlop;
    /**
     * Subtracted from logScale so a pull of 0 maps to a translation of 0; logScale(0) is 8 * ln
     * 100 / ln 1.1, about 386.5.
     */
    double zeroScrollOffset = logScale(0.0);

    /**
     * Source for the header and footer lookups; while null, no header or footer follows the pull.
     */
    Activity activity;

    public ConversationWebView(Context context) {
        this (context, null);
    }

    public ConversationWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final Resources res = getResources();
        shortAnimDuration = res.getInteger(R.integer.shortAnimTime);
        longAnimDuration = res.getInteger(R.integer.longAnimTime);

        density = res.getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Turns off the platform edge effect, so edge feedback comes only from the translation
        // applied by gestureListener.
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        // No scale detector is made here; one exists only after setOnScaleGestureListener receives
        // a non-null listener.
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    /**
     * Converts px to whole dp by truncation, e.g. 5 px at density 2.0 gives 2.
     */
    public final int dpFloor(int px) {
        return (int) (px / density);
    }

    /**
     * Returns the part of px / density that dpFloor drops: 5 px at density 2.0 gives 2.5 - 2 =
     * 0.5.
     */
    public final float dpFraction(int px) {
        return px / density - dpFloor(px);
    }

    public void setUseSoftwareLayer(boolean isSoftwareLayerEnabled) {
        softwareLayerEnabled = isSoftwareLayerEnabled;
    }

    /**
     * Drops the cache so onDraw allocates a new one, sized to the view, the next time caching
     * applies.
     */
    final void clearBitmapCache() {
        if (bitmap != null) {
            // clear last cached instance
            bitmap = null;
            bitmapCanvas = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The platform draws into the real canvas first; the cached copy below is drawn over that.
        super.onDraw(canvas);

        // Zero width or height is skipped because Bitmap.createBitmap rejects a zero dimension.
        if (softwareLayerEnabled && drawCacheAllowed && getWidth() > 0 && getHeight() > 0) {
            // The cache is reused across frames until clearBitmapCache drops it.
            if (bitmap == null) {
                try {
                    // Make the cache bitmap the size of the visible area and
                    // draw into it
                    bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
                    bitmapCanvas = new Canvas(bitmap);
                } catch (OutOfMemoryError oom) {
                    bitmap = null;
                    bitmapCanvas = null;
                    softwareLayerEnabled = false;
                }
            }

            if (bitmap != null) {
                int scrollX = getScrollX();
                int scrollY = getScrollY();

                // apply transient state and internal view state
                bitmapCanvas.save();

                // The canvas is in scrolled content coordinates, so shifting by minus the scroll
                // puts the visible area at the bitmap origin, and drawing the bitmap at (scrollX,
                // scrollY) lays it back over that same area.
                bitmapCanvas.translate(-scrollX, -scrollY);
                super.onDraw(bitmapCanvas);

                // remove transient and view state
                bitmapCanvas.restore();

                canvas.drawBitmap(bitmap, scrollX, scrollY, null);
            }
        }
    }

    @Override
    public void destroy() {
        clearBitmapCache();
        // Cancels a queued releaseBitmapRunnable so it cannot run against a destroyed view.
        removeCallbacks(releaseBitmapRunnable);
        headerView = null;
        footerView = null;
        super.destroy();
    }

    /**
     * Turns vertical drags past the top or bottom of the content into a translationY of this view,
     * its header and its footer; the offset grows with the log of pullDistance, so it slows the
     * further the finger goes.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener =
        new GestureDetector.SimpleOnGestureListener() {

        private ConversationWebView webView = ConversationWebView.this;

        // how far down we were when the touch started
        private int downScrollY = 0;

        // Y of the last point accepted by exceedsSlop, starting at the touch-down point.
        private float downY = 0;

        @Override
        public boolean onDown(MotionEvent e) {
            // A new pull starts only when the view is untranslated or its scaled content ends
            // exactly at the bottom of the visible area; otherwise the flags, start scroll and
            // downY of the ongoing pull are kept.
            if (webView.getTranslationY() == 0
                    || webView.getContentHeight() * webView.getScale()
                            == webView.getHeight() + webView.getScrollY()) {
                webView.bouncingDown = false;
                webView.bouncingUp = false;
                downScrollY = webView.getScrollY();
                // Header and footer are looked up once and reused, so setActivity must be called
                // before the first touch for them to follow the pull.
                if (webView.activity != null && webView.headerView == null) {
                    webView.headerView = ((MessageHeaderView) webView.activity
                            .findViewById(R.id.conversation_header_holder));
                }
                if (webView.activity != null && webView.footerView == null) {
                    webView.footerView =
                            ((MessageFooterView) webView.activity
                                    .findViewById(R.id.conversation_footer_holder));
                }
                downY = e.getY();
            }
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            // distanceY is the finger's movement since the previous onScroll, positive when the
            // content would scroll down.
            int scrollY = webView.getScrollY();
            // we're scrolling up
            if (scrollY + distanceY <= 0 || webView.getTranslationY() > 0) {
                // Only moves larger than half the touch slop change the pull.
                if (exceedsSlop(e2)) {
                    // Shrinks the pull by how far the page itself has scrolled since touch-down.
                    int correction = Math.abs(downScrollY - scrollY);
                    webView.pullDistance += distanceY + correction;
                    // At the top the pull is kept at or below zero, so logScale gets a
                    // non-negative argument; a pull of -10 gives 8 * log base 1.1 of 110/100 = 8
                    // px, and -100 about 58 px, moving the view down.
                    if (-webView.pullDistance < 0) {
                        webView.pullDistance = 0;
                    }
                    // use pullDistance for translation instead of scrollY
                    float translation = (float) (logScale(-webView.pullDistance)
                            - webView.zeroScrollOffset);
                    if (webView.headerView != null) {
                        webView.headerView.setTranslationY(translation);
                    }
                    if (webView.footerView != null) {
                        webView.footerView.setTranslationY(translation);
                    }
                    // Translate the entire view. This view is not scrolling
                    // vertically, just moving by translation Y.
                    webView.setTranslationY(translation);
                    // Marks a top pull so the release in onTouchEvent animates it back.
                    webView.bouncingDown = true;
                }
            } else if (webView.bouncingUp ||
                    webView.getContentHeight() * webView.getScale() ==
                    webView.getHeight() + webView.getScrollY()) {
                // we're scrolling down
                if (exceedsSlop(e2)) {
                    // Bottom branch, reached once the scaled content ends at the view's bottom and
                    // kept through bouncingUp after that equality no longer holds. It mirrors the
                    // top: correction shrinks the pull, the pull stays at or above zero, and the
                    // negated log gives an upward offset, e.g. -8 px for a pull of 10.
                    float correction = +(float) Math.abs(downScrollY - scrollY);
                    webView.pullDistance += distanceY - correction;
                    if (webView.pullDistance < 0) {
                        webView.pullDistance = 0;
                    }
                    // use pullDistance for translation instead of scrollY
                    float translation = (float) -(logScale(webView.pullDistance)
                            - webView.zeroScrollOffset);
                    if (webView.headerView != null) {
                        webView.headerView.setTranslationY(translation);
                    }
                    if (webView.footerView != null) {
                        webView.footerView.setTranslationY(translation);
                    }
                    // Translate the entire view. This view is not scrolling
                    // vertically, just moving by translation Y.
                    webView.setTranslationY(translation);
                    webView.bouncingUp = true;
                }
            }
            // The default listener's result is returned, so this listener reports no scroll as
            // consumed.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        // True when the finger moved more than half the touch slop since the last accepted point,
        // which then moves to the current point so each step is measured afresh; with a slop of
        // 16, a move of 9 px or more passes.
        private boolean exceedsSlop(MotionEvent e2) {
            boolean exceeded = false;

            final float eventY = e2.getY();

            if ((int) Math.abs(eventY - downY) > webView.touchSlop / 2) {
                downY = eventY;
                exceeded = true;
            }

            return exceeded;
        }
    };

    /**
     * Copy-on-write set: duplicates are ignored and onScrollChanged iterates a snapshot, so
     * listeners may be added while a scroll is being reported.
     */
    private final Set<ScrollNotifier$ScrollListener> scrollListeners = new CopyOnWriteArraySet<>();

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void addScrollListener(ScrollNotifier$ScrollListener listener) {
        scrollListeners.add(listener);
    }

    /**
     * Passing null removes pinch handling: without a detector a second pointer no longer sets
     * pinchActive or cancels the pan.
     */
    public void setOnScaleGestureListener(ScaleGestureDetector.OnScaleGestureListener listener) {
        if (listener == null) {
            scaleGestureDetector = null;
        } else {
            scaleGestureDetector = new ScaleGestureDetector(getContext(), listener);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Each listener gets the new horizontal and vertical scroll origin after the platform has
        // updated its own state.
        for (ScrollNotifier$ScrollListener listener : scrollListeners) {
            listener.onNotifierScroll(l, t);
        }
    }

    public void setOnWebViewPinchListener(ConversationWebView$OnWebViewPinchListener listener) {
        pinchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touch and pinch state are updated before the platform view sees the event.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchActive = true;
                if (pinchListener != null) {
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchActive = false;
                pinchActive = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // disallow parents from intercepting touch events
                LogUtils.d(TAG, "WebView disabling intercepts: POINTER_DOWN");
                // A second finger stops parents from taking the gesture, so a pinch cannot become
                // a parent scroll.
                requestDisallowInterceptTouchEvent(true);
                if (scaleGestureDetector != null) {
                    pinchActive = true;

                    // Explicitly cancel any pan.
                    MotionEvent cancelEv = MotionEvent.obtain(ev);
                    cancelEv.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancelEv);
                    cancelEv.recycle();
                }
                break;
        }
        // While a pinch is active the || skips the platform view entirely and the event counts as
        // handled.
        boolean handled = pinchActive || super.onTouchEvent(ev);

        // The scale detector sees every event, including those hidden from the platform view
        // during a pinch.
        if (scaleGestureDetector != null) {
            scaleGestureDetector.onTouchEvent(ev);
        }
        // The gesture detector gets a copy shifted by the view's current translation, so its
        // coordinates stay in the parent's frame while the pull moves this view under the finger.
        MotionEvent translated = MotionEvent.obtain(ev);
        translated.setLocation(translated.getX() + getTranslationX(),
                translated.getY() + getTranslationY());
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(translated);
        }
        translated.recycle();

        // On UP or CANCEL after a pull, pullDistance is reset and translationY animates to 0 over
        // 200 ms; the bounce flags stay set until an onDown starts a new pull.
        if (bouncingDown || bouncingUp) {
            final int action = ev.getActionMasked();
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                    && getTranslationY() != 0f) {
                pullDistance = 0;
                ObjectAnimator pullBack = ObjectAnimator.ofFloat(this,
                        "translationY",
                        new float[] {
                            getTranslationY(), 0f
                });
                // The animator drives only this view's property, so the update listener copies
                // each value onto the header and footer to keep them aligned.
                pullBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    private ConversationWebView webView = ConversationWebView.this;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        webView.setTranslationY(value);
                        if (webView.headerView != null) {
                            webView.headerView.setTranslationY(value);
                        }
                        if (webView.footerView != null) {
                            webView.footerView.setTranslationY(value);
                        }
                    }
                });
                pullBack.setDuration(200);
                pullBack.start();
            }
        }

        return handled;
    }

    private static double logBase = 1.1;

    /**
     * Returns 8 * log base 1.1 of (100 + x); minus zeroScrollOffset this is 8 * log base 1.1 of
     * ((100 + x) / 100), e.g. 8 at x = 10 and about 58 at x = 100. x must stay above -100, which
     * the clamps in onScroll ensure.
     */
    static double logScale(double x) {
        double scrollScale = 8.0;
        return scrollScale * (Math.log(100 + x) / Math.log(logBase));
    }

}
