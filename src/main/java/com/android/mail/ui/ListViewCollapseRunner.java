/*
 * Animates ListView rows collapsing to zero height by computing each row's vertical offset itself
 * and drawing the rows onto a canvas, without a real layout pass. start() captures the first
 * visible position, that row's top and the last visible position, sets progress to 1, adjusts
 * offsets and captures the state again before recording the start time. On each frame
 * advanceAnimation() turns elapsed time into progress and recomputes the offsets, and draw()
 * stacks every non-collapsing row from firstVisible to lastVisible using its current height. Rows
 * outside the visible range are built through the adapter, measured and cached by position. The
 * listener's end callback is posted once elapsed time passes the duration.
 */
package com.android.mail.ui;

import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.android.mail.utils.Utils;

import java.util.List;

public class ListViewCollapseRunner {

    /**
     * Adapter positions of the rows that collapse; lookups pass int positions, which are autoboxed
     * for contains().
     */
    private List collapsedPositions;

    /**
     * Views for positions outside the visible range, keyed by position, so each is built and
     * measured only once.
     */
    private SparseArray viewCache;
    /**
     * Top of the first drawn row, relative to the list; it is negative when that row is partly
     * scrolled off.
     */
    private int firstChildTop;
    private int firstVisible;
    private int lastVisible;
    /**
     * Value in 0 to 1 after clamping and interpolation; at 1 every collapsing row has height 0.
     */
    private float progress;
    private long startTime;
    private long duration;
    public Interpolator mInterpolator;
    /**
     * Set by start() and cleared on the frame where advanceAnimation() returns true.
     */
    boolean running = false;
    private ListView listView;


    Animation.AnimationListener animationListener;


    public ListViewCollapseRunner(ListView listView, List collapsedPositions,
            Animation.AnimationListener listener) {
        this.listView = listView;
        this.collapsedPositions = collapsedPositions;
        viewCache = new SparseArray(collapsedPositions.size() + 1);
        animationListener = listener;
        // Animation length in milliseconds.
        duration = 200;
    }

    public final void start() {
        captureListState();
        setProgress(1);
        adjustOffsets();
        captureListState();
        startTime = AnimationUtils.currentAnimationTimeMillis();
        running = true;
        if (animationListener != null) {
            animationListener.onAnimationStart(null);
        }
    }


    private void captureListState() {

        firstVisible = listView.getFirstVisiblePosition();
        // get the top of the first view, it may be off screen
        firstChildTop = listView.getChildAt(0).getTop();
        lastVisible = listView.getLastVisiblePosition();
    }

    private boolean isAtBottom() {
        // True when the last visible row is the adapter's final item.
        return lastVisible == listView.getCount() - 1;
    }


    /**
     * Values outside 0 to 1 are clamped without passing through the interpolator, for example 1.2
     * becomes 1.0; only values in range are interpolated.
     */
    private void setProgress(float progress) {
        if (progress > 1.0f) {
            this.progress = 1.0f;
        } else if (progress < 0.0f) {
            this.progress = 0.0f;
        } else {
            if (mInterpolator != null) {
                this.progress = mInterpolator.getInterpolation(progress);
            } else {
                this.progress = progress;
            }
        }
    }

    /**
     * Works just like getChildAt if the view is visible.
     * Otherwise it creates a view for measurement and caches it.
     */
    private View getChildView(int position) {
        ListView listView = this.listView;
        View child;

        if (position >= listView.getFirstVisiblePosition()
                && position <= listView.getLastVisiblePosition()) {

            child = listView.getChildAt(position - listView.getFirstVisiblePosition());
        } else if (viewCache.indexOfKey(position) >= 0) {
            child = (View) viewCache.get(position);
        } else {
            Adapter adapter = listView.getAdapter();
            unwrapAdapter(adapter);

            child = listView.getAdapter().getView(position, null, this.listView);
            // The width is exactly the list's inner width, and the height is unspecified so the
            // row takes its natural height; for example, width 1080 with 16 px padding on each
            // side gives 1048.
            int width = View.MeasureSpec.makeMeasureSpec(
                    listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight(),
                    View.MeasureSpec.EXACTLY);
            int height =
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            child.measure(width, height);
            // Lays the view out at the origin so it has bounds and can be drawn and queried for
            // its height like an attached child.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            viewCache.put(position, child);

        }
        return child;
    }

    private void unwrapAdapter(Adapter adapter) {
        Adapter adaptor = adapter;
        while (adaptor != null) {
            if (adaptor instanceof WrapperListAdapter) {
                adaptor = ( (WrapperListAdapter) adaptor).getWrappedAdapter();
            } else {
                return;
            }
        }
    }

    private int getItemHeight(int position) {


        int height;
        if (collapsedPositions.contains(position)) {

            // collapsing rows shrink with the animation progress
            height = Math.round(getChildView(position).getMeasuredHeight() * (1 - progress));
        } else {
            // Non-collapsing rows keep their laid-out height; cached views were laid out at their
            // measured size.
            height = getChildView(position).getHeight();
        }


        return height;
    }


    /**
     * Sums the heights of the rows from firstVisible up to but not including position, then adds
     * firstChildTop; a position at or before firstVisible yields firstChildTop itself.
     */
    private int getItemOffset(int position) {
        int offset = 0;
        for (int i = firstVisible; i < position; ++i) {
            offset += getItemHeight(i);
        }
        return firstChildTop + offset;
    }

    private int getViewportHeight() {
        return listView.getHeight() - listView.getPaddingTop() - listView.getPaddingBottom();
    }


    public final boolean advanceAnimation() {
        long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime;
        // For example, 50 ms into a 200 ms run gives 0.25 before interpolation.
        setProgress(elapsed / (float) duration);
        adjustOffsets();
        // The comparison is strict, so a frame at exactly the duration still counts as running.
        boolean done = elapsed > duration;
        if (done) {
            running = false;
            Runnable postAnimation = new Runnable() {
                @Override
                public void run() {
                    if (animationListener != null) {
                        animationListener.onAnimationEnd(null);
                    }
                }
            };
            // postOnAnimation exists only from Jelly Bean on, so older versions fall back to post.
            if (Utils.isRunningJellybeanOrLater()) {
                listView.postOnAnimation(postAnimation);
            } else {
                listView.post(postAnimation);
            }
        }
        return done;
    }

    private void adjustOffsets() {

        // Keeps changing the visible range until the rows from firstChildTop down fill the
        // viewport height.
        while (getContentSpan() + firstChildTop < getViewportHeight()) {
            if (!isAtBottom()) {
                if (!isAtBottom()) {

                    lastVisible++;
                }
                continue;
            }
            // nothing left at the bottom
            boolean atTop = firstVisible == 0 && firstChildTop == 0;
            if (atTop) {
                break;
            }
            // At the bottom with a gap below: moves the rows so their bottom meets the viewport's
            // bottom, or to 0 when they are shorter; for example, viewport 800 and span 900 give
            // firstChildTop -100.
            if (firstChildTop != 0) {

                if (getViewportHeight() < getContentSpan()) {
                    firstChildTop = getViewportHeight() - getContentSpan();
                } else {
                    firstChildTop = 0;
                }
                continue;

            }
            // there is stuff left at the top.
            if (firstVisible > 0) {
                firstVisible--;
                firstChildTop = -getItemHeight(firstVisible);
            }
        }
    }

    /**
     * Height from the top of firstVisible to the bottom of lastVisible, because the firstChildTop
     * in both offsets cancels out.
     */
    private int getContentSpan() {
        int last = lastVisible;
        return getItemHeight(last) + getItemOffset(last) - getItemOffset(firstVisible);
    }

    public final void draw(Canvas canvas) {

        int last = lastVisible;
        List visibleCollapsing = collapsedPositions;
        canvas.save();

        canvas.translate(0, firstChildTop);
        for (int current = firstVisible; current <= last; ++current) {
            View child = getChildView(current);
            // Collapsing rows are not painted, but the translation below still advances by their
            // shrinking height.
            if (!visibleCollapsing.contains(current)) {
                child.draw(canvas);
            }
            canvas.translate(0, getItemHeight(current));
        }
        canvas.restore();
    }
}
