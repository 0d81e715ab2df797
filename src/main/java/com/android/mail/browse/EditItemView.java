/*
 * A list row that lets the user drag its conversation row sideways to uncover a leave-behind view
 * inflated underneath it. Touches pass through onInterceptTouchEvent and onTouchEvent into
 * handleTouch, whose GestureDetector turns drags into setCurrentLeft calls and flings into
 * scroller motions; on release the row snaps to rightLimit or back to restLeft. scrollTo and
 * flings start the MyOverScroller, and settleRunnable steps it every frame through setCurrentLeft,
 * then reports a dismissal or notifies the closed listener. currentLeft, restLeft and the limits
 * are shared by all these paths: restLeft comes from layout, and the limits are reloaded each time
 * the row leaves rest. Losing focus, the window hiding or the screen turning off bring the row
 * back to rest.
 */
package com.android.mail.browse;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.android.mail.R;
import com.android.mail.preferences.MailPrefs;
import com.android.mail.ui.ConversationListFragment$OnButtonSelectListener;
import com.android.mail.ui.LeaveBehindItem;
import com.android.mail.ui.SwipeableItemView;
import com.android.mail.utils.Utils;

public class EditItemView extends FrameLayout implements ConversationListFragment$OnButtonSelectListener,
        LeaveBehindItem.OnItemSelectListener, SwipeableItemView {
    /**
     * Drawn under the conversation row; inflated and inserted as child 0 in onFinishInflate.
     */
    public LeaveBehindItem leaveBehindItem;
    public ConversationItemView conversationItem;
    private Context mContext;

    private GestureDetector gestureDetector;
    /**
     * Once set, onTouchEvent swallows the rest of the touch sequence; only a DOWN seen by
     * onInterceptTouchEvent clears it.
     */
    private boolean tapConsumed;
    /**
     * While set, losing focus does not send the row back to rest.
     */
    private boolean inListViewLayout;
    /**
     * Left edge of the conversation row in this view's coordinates; Integer.MIN_VALUE until the
     * first layout.
     */
    public int currentLeft;
    /**
     * The row's laid-out left edge, re-read on every layout; setCurrentLeft never places the row
     * left of it.
     */
    public int restLeft;
    private Rect hitRect;
    EditItemView$MyOverScroller scroller;
    /**
     * True once a drag has moved the row in the current gesture; onInterceptTouchEvent uses it to
     * take the sequence from the child.
     */
    boolean swipeDragged;
    EditItemView$OnClosedListener closedListener;

    /**
     * currentLeft at the last touch-down, used on release to tell whether the drag started from a
     * fully open position.
     */
    int lastSettledLeft;
    /**
     * Starting positions in px; setCurrentLeft reloads rightLimit, leftLimit, snapThreshold and
     * midpoint from resources and the width when the row first leaves rest, and init replaces
     * maxRight from a resource.
     */
    int snapThreshold;
    public int rightLimit;
    int leftLimit;
    int maxRight;
    int midpoint;

    Runnable settleRunnable;

    /**
     * scaleLog(0), so offsetFromZero(0) is 0.
     */
    private double zeroOffset;

    public EditItemView(Context context) {
        super(context);
        // The three constructors set the same defaults and the same settle loop before init, so a
        // change to one must be made to all three.
        snapThreshold = 240;
        maxRight = 840;
        midpoint = 300;
        // MIN_VALUE marks a row not yet laid out; onLayout replaces both values.
        restLeft = Integer.MIN_VALUE;
        rightLimit = 720;
        leftLimit = -288;
        currentLeft = Integer.MIN_VALUE;
        swipeDragged = false;
        lastSettledLeft = -1;
        zeroOffset = scaleLog(0);
        tapConsumed = false;
        // Steps the scroller each frame and reposts until it stops. A finished settle at rest with
        // a pending dismissal reports it once and clears the flag. Otherwise, search mode animates
        // to rest when away from it, and a row at rest or in normal mode notifies the closed
        // listener.
        settleRunnable = new Runnable() {
            private EditItemView itemView = EditItemView.this;

            @Override
            public void run() {
                // computeScrollOffset advances the scroller and returns false once it has stopped;
                // the row moves to the new x on every frame, including the last.
                boolean animating = itemView.scroller.computeScrollOffset();
                itemView.setCurrentLeft(itemView.scroller.getCurrX());
                if (animating) {
                    // postOnAnimation runs the next step on the next display frame.
                    itemView.postOnAnimation(this);
                } else {
                    if (itemView.leaveBehindItem.isDismissed && itemView.isClosed()) {
                        LeaveBehindItem item = itemView.leaveBehindItem;
                        item.listFragment.mConversationUpdater.onItemDismissed(item.conversation);
                        itemView.leaveBehindItem.isDismissed = false;
                    } else {
                        boolean dismiss = itemView.leaveBehindItem.isPending;
                        if (itemView.leaveBehindItem.listFragment.isSearchMode()
                                && itemView.currentLeft != itemView.restLeft) {
                            itemView.scrollTo(itemView.restLeft, 200);
                        } else if (itemView.closedListener != null) {
                            itemView.closedListener.onClosed();
                        }
                    }
                }
            }
        };
        init(context);
    }

    public EditItemView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        snapThreshold = 240;
        maxRight = 840;
        midpoint = 300;
        restLeft = Integer.MIN_VALUE;
        rightLimit = 720;
        leftLimit = -288;
        currentLeft = Integer.MIN_VALUE;
        swipeDragged = false;
        lastSettledLeft = -1;
        zeroOffset = scaleLog(0);
        tapConsumed = false;
        // Same settle loop as in the one-argument constructor.
        settleRunnable = new Runnable() {
            private EditItemView itemView = EditItemView.this;

            @Override
            public void run() {
                boolean animating = itemView.scroller.computeScrollOffset();
                itemView.setCurrentLeft(itemView.scroller.getCurrX());
                if (animating) {
                    itemView.postOnAnimation(this);
                } else {
                    if (itemView.leaveBehindItem.isDismissed && itemView.isClosed()) {
                        LeaveBehindItem item = itemView.leaveBehindItem;
                        item.listFragment.mConversationUpdater.onItemDismissed(item.conversation);
                        itemView.leaveBehindItem.isDismissed = false;
                    } else {
                        boolean dismiss = itemView.leaveBehindItem.isPending;
                        if (itemView.leaveBehindItem.listFragment.isSearchMode()
                                && itemView.currentLeft != itemView.restLeft) {
                            itemView.scrollTo(itemView.restLeft, 200);
                        } else if (itemView.closedListener != null) {
                            itemView.closedListener.onClosed();
                        }
                    }
                }
            }
        };
        init(paramContext);
    }

    public EditItemView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        snapThreshold = 240;
        maxRight = 840;
        midpoint = 300;
        restLeft = Integer.MIN_VALUE;
        rightLimit = 720;
        leftLimit = -288;
        currentLeft = Integer.MIN_VALUE;
        swipeDragged = false;
        lastSettledLeft = -1;
        zeroOffset = scaleLog(0);
        tapConsumed = false;
        // Same settle loop as in the one-argument constructor.
        settleRunnable = new Runnable() {
            private EditItemView itemView = EditItemView.this;

            @Override
            public void run() {
                boolean animating = itemView.scroller.computeScrollOffset();
                itemView.setCurrentLeft(itemView.scroller.getCurrX());
                if (animating) {
                    itemView.postOnAnimation(this);
                } else {
                    if (itemView.leaveBehindItem.isDismissed && itemView.isClosed()) {
                        LeaveBehindItem item = itemView.leaveBehindItem;
                        item.listFragment.mConversationUpdater.onItemDismissed(item.conversation);
                        itemView.leaveBehindItem.isDismissed = false;
                    } else {
                        boolean dismiss = itemView.leaveBehindItem.isPending;
                        if (itemView.leaveBehindItem.listFragment.isSearchMode()
                                && itemView.currentLeft != itemView.restLeft) {
                            itemView.scrollTo(itemView.restLeft, 200);
                        } else if (itemView.closedListener != null) {
                            itemView.closedListener.onClosed();
                        }
                    }
                }
            }
        };
        init(paramContext);
    }

    @Override
    public Object getTag() {
        return super.getTag();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated without attaching, then added at index 0 so it is drawn below the conversation
        // row; the row must be read as child 0 before that insert, or getChildAt(0) would return
        // the leave-behind.
        leaveBehindItem = (LeaveBehindItem) LayoutInflater.from(mContext).inflate(R.layout.leave_behind_item,
                this, false);
        conversationItem = (ConversationItemView) getChildAt(0);
        addView(leaveBehindItem, 0);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // init calls setClickable before inflation finishes, while conversationItem is still null.
        if (conversationItem != null) {
            conversationItem.setClickable(clickable);
        }
    }

    public void setDrawStrokeThroughText(boolean drawText) {

    }

    private void init(Context context) {
        // mContext is read later by onFinishInflate to inflate the leave-behind and by
        // setCurrentLeft to load dimensions.
        mContext = context;

        MailPrefs.get(context);
        setFocusableInTouchMode(true);
        setFocusable(true);
        setClickable(true);
        setWillNotDraw(false);
        Resources resources = context.getResources();
        // maxRight, where the damped overdrag to the right begins, comes from a dimension
        // resource.
        maxRight = resources.getDimensionPixelOffset(R.dimen.min_right_offset);
        resources.getDimensionPixelOffset(R.dimen.leave_behind_min_offset);
        resources.getInteger(R.integer.overdragFlingAnimDuration);

        // The decelerate interpolator shapes startScroll motions; flings follow the scroller's own
        // deceleration.
        scroller = new EditItemView$MyOverScroller(this, getContext(), new DecelerateInterpolator());

        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    private EditItemView itemView = EditItemView.this;
                    // Per-gesture state reset in onDown: dragAccumulator holds drag added while
                    // the row was outside the span between midpoint and maxRight, and totalDragX
                    // and roundedDragX track the whole drag.
                    private float dragAccumulator;
                    private float totalDragX;
                    private int roundedDragX;
                    private boolean downOnItem;

                    @Override
                    public boolean onDown(MotionEvent event) {
                        itemView.swipeDragged = false;
                        dragAccumulator = 0;
                        totalDragX = 0;
                        roundedDragX = 0;
                        // Only a press at or right of the row's current left edge can drag the
                        // row.
                        downOnItem = (event.getX() >= itemView.currentLeft);
                        itemView.lastSettledLeft = itemView.currentLeft;
                        return true;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent event) {
                        itemView.swipeDragged = false;
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent initial, MotionEvent current, float dx,
                                            float f1) {
                        boolean scrolledLeftEdge = false;
                        if (downOnItem && itemView.currentLeft >= itemView.restLeft) {
                            // The detector's dx is positive for leftward finger movement; negating
                            // it makes positive mean rightward, matching left.
                            dx = -dx;
                            totalDragX += dx;
                            int rounded = (int) (totalDragX - roundedDragX);
                            roundedDragX += rounded;
                            itemView.swipeDragged = true;
                            int dragDeltaX = (int) Math.abs(dragAccumulator + dx);
                            int left = itemView.currentLeft + (int) dx;

                            // With maxRight 840, the row at 840 and dx 30, left would be 870, so
                            // it becomes 840 + offsetFromZero(30), about 845; a further dx of 30
                            // makes dragDeltaX 60 and left about 849. Past leftLimit the offset is
                            // subtracted instead.
                            if (left > itemView.maxRight && dragDeltaX > 0) {
                                left = (int) (itemView.maxRight + itemView.offsetFromZero(dragDeltaX));
                            } else if (left < itemView.leftLimit && dragDeltaX > 0) {
                                left = (int) (itemView.leftLimit - itemView.offsetFromZero(dragDeltaX));
                            }

                            int restLeftValue = itemView.restLeft;

                            if ((left <= itemView.snapThreshold || itemView.isFocused())
                                    && left < itemView.midpoint) {
                                itemView.isFocused();
                            }

                            // The accumulator restarts while the row is strictly between midpoint
                            // and maxRight, so the damping begins afresh each time the row
                            // re-enters an overdrag zone.
                            if (left < itemView.maxRight && left > itemView.midpoint) {
                                dragAccumulator = 0;
                            } else {
                                dragAccumulator += dx;
                            }

                            // setCurrentLeft clamps to restLeft, so dragging past rest to the left
                            // leaves the row at rest.
                            itemView.setCurrentLeft(left);
                            scrolledLeftEdge = true;
                        }
                        return scrolledLeftEdge;
                    }

                    @Override
                    public void onLongPress(MotionEvent event) {
                        itemView.swipeDragged = false;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                           float velocityY) {
                        // A fling ends the drag state; nothing is flung unless the row is already
                        // right of rest.
                        itemView.swipeDragged = false;
                        if (itemView.isRevealed()) {
                            boolean goingRight;
                            if (velocityX > 0) {
                                goingRight = true;
                            } else {
                                goingRight = false;
                            }

                            if (goingRight) {
                                if (itemView.currentLeft < itemView.rightLimit) {
                                    // Overshoot allowed past rightLimit is an eighth of the open
                                    // span, e.g. (720 - 0) / 8 = 90 px; min and max both equal
                                    // rightLimit, so the fling ends there.
                                    int i = (itemView.rightLimit - itemView.restLeft) / 8;
                                    if (!itemView.isFocused()) {
                                        // Taking focus means a later focus loss sends the row back
                                        // to rest through onFocusChanged.
                                        itemView.requestFocus();
                                    }
                                    int startLeft = itemView.currentLeft;
                                    itemView.scroller.fling(startLeft, 0, (int) velocityX, 0,
                                            itemView.rightLimit, itemView.rightLimit, 0, 0, i, 0);
                                    // Starts the settle loop, which moves the row frame by frame
                                    // and runs the end-of-settle handling.
                                    itemView.post(itemView.settleRunnable);
                                } else {
                                    // At or past rightLimit already, the row just animates to it.
                                    itemView.scrollTo(itemView.rightLimit, 250);
                                }
                            } else {
                                if ((itemView.restLeft == itemView.rightLimit
                                        || itemView.restLeft == itemView.leftLimit) && !itemView
                                        .isFocused()) {
                                    itemView.requestFocus();
                                }
                                int startLeft = itemView.currentLeft;
                                // A leftward fling ends at restLeft with no overshoot.
                                itemView.scroller.fling(startLeft, 0, (int) velocityX, 0,
                                        itemView.restLeft, itemView.restLeft, 0, 0, 0, 0);
                                itemView.post(itemView.settleRunnable);
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * True when the row sits right of rest, uncovering the leave-behind.
     */
    public final boolean isRevealed() {
        return this.currentLeft > this.restLeft;
    }

    /**
     * Closed means at rest with no scroller motion left, so a row passing through rest
     * mid-animation does not count.
     */
    public final boolean isClosed() {
        return (this.currentLeft == this.restLeft) && this.scroller.isScrollDone();
    }

    public final void animateToRest() {
        scrollTo(this.restLeft, 200);
    }

    /**
     * Snaps to rest at once without animation, cancels any settle and notifies the listener; used
     * when the window hides or the screen goes off.
     */
    public final void closeItem() {
        setCurrentLeft(this.restLeft);
        stopSettle();
        clearFocus();
        if (this.closedListener != null) {
            this.closedListener.onClosed();
        }
    }

    @Override
    protected void onFocusChanged(boolean paramBoolean, int paramInt, Rect paramRect) {
        super.onFocusChanged(paramBoolean, paramInt, paramRect);
        // Losing focus while away from rest animates back, except while inListViewLayout is set.
        if (!paramBoolean && !inListViewLayout && currentLeft != restLeft) {
            scrollTo(restLeft, 200);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onScreenStateChanged(int screenState) {
        // the super implementation only exists on newer platforms
        if (Utils.isRunningJellybeanOrLater()) {
            super.onScreenStateChanged(screenState);
        }

        if (screenState == View.SCREEN_STATE_OFF) {
            closeItem();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int paramInt) {
        super.onWindowVisibilityChanged(paramInt);
        // Any visibility other than VISIBLE closes the row at once.
        if (paramInt != View.VISIBLE) {
            closeItem();
        }
    }

    /**
     * Moves the conversation row so its left edge is at leftPos, never left of restLeft, and sizes
     * the leave-behind's visible part to the uncovered span; it always returns true.
     */
    final boolean setCurrentLeft(int leftPos) {
        // When the row first leaves rest the limits are recomputed: with restLeft 0 and width
        // 1080, leftLimit is -1080 and midpoint is 0.7 * -1080, or -756.
        if (this.currentLeft == this.restLeft && leftPos != this.currentLeft) {
            Resources res = this.mContext.getResources();
            this.rightLimit = res.getDimensionPixelOffset(R.dimen.max_right_offset);
            this.leftLimit = (this.restLeft - getWidth());
            this.snapThreshold = res.getDimensionPixelOffset(R.dimen.margin);
            this.midpoint = ((int) ((this.leftLimit - this.restLeft) * 0.7D + this.restLeft));
        }
        int w = getWidth();
        int initRestLeft = this.restLeft;
        // isRevealed still reads the old currentLeft here, so moving an open row back toward rest
        // also updates the leave-behind span.
        if (leftPos > this.restLeft || isRevealed()) {
            this.leaveBehindItem.setVisibleLeft(initRestLeft);
            this.leaveBehindItem.setVisibleRight(leftPos);
        }
        int width = this.conversationItem.getWidth();
        if (leftPos < initRestLeft) {
            leftPos = initRestLeft;
        }
        // setLeft and setRight move the row without a layout pass and keep its width; onLayout
        // reapplies the offset after a real layout.
        this.conversationItem.setLeft(leftPos);
        this.conversationItem.setRight(leftPos + width);
        this.currentLeft = leftPos;

        return true;
    }


    /**
     * Returns 2 * log base 1.1 of (x + 100); x must be above -100.
     */
    private static double scaleLog(double x) {
        final double r = 1.1;
        final double scrollScale = 2.0;
        return scrollScale * (Math.log(1.0 * (x + 100)) / Math.log(r));
    }

    /**
     * Damping for overdrag: 2 * log base 1.1 of ((x + 100) / 100), about 5.5 px at x = 30 and 14.5
     * px at x = 100, so each extra pixel of drag moves the row less.
     */
    final double offsetFromZero(double x) {
        return scaleLog(x) - zeroOffset;
    }

    /**
     * Replaces View.scrollTo: x is the target left for the row and the second argument is an
     * animation length in ms; the view's content scroll is not changed. Animating to rightLimit
     * takes focus so that a later focus loss closes the row.
     */
    @Override
    public void scrollTo(int x, int duration) {
        if ((x == rightLimit) && (!isFocused())) {
            requestFocus();
        }
        int left = currentLeft;
        scroller.startScrollAnimated(left, 0, x - left, 0, duration, false);
        // Removing a pending settle before posting keeps a single settle loop running.
        removeCallbacks(settleRunnable);
        post(settleRunnable);
    }

    public void setOnClosedListener(EditItemView$OnClosedListener l) {
        closedListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        if (!tapConsumed) {
            // A DOWN on the row while it is fully open at either limit closes it, and the rest of
            // that sequence is swallowed.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                    && (currentLeft >= rightLimit || currentLeft <= leftLimit)
                    && isTouchOnItem(event)) {
                tapConsumed = true;
                animateToRest();
            } else {
                // Otherwise the swipe logic runs first and the platform's click handling still
                // sees the event.
                handleTouch(event);
                result = super.onTouchEvent(event);
            }
        }
        return result;
    }

    private boolean handleTouch(MotionEvent ev) {
        boolean consumed = false;

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            // Every action except UP and CANCEL stops a running settle, so a new touch catches the
            // row where it is.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                stopSettle();
        }

        // The detector runs before the release check below, so a fling started by this UP leaves
        // the scroller busy and skips the snap.
        consumed = gestureDetector.onTouchEvent(ev);

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag ending off rest and short of rightLimit snaps to rightLimit if it did not
                // start fully open and the row is past snapThreshold, else back to rest. With
                // lastSettledLeft 0 and snapThreshold 48, a release at 200 goes to rightLimit; the
                // same release after starting at rightLimit goes to rest.
                if (currentLeft != restLeft && scroller.isScrollDone()
                        && currentLeft != rightLimit) {
                    int left = currentLeft;
                    boolean shouldDismiss = lastSettledLeft != rightLimit
                            && lastSettledLeft != leftLimit;
                    int dest = shouldDismiss && left > snapThreshold ? rightLimit : restLeft;
                    scrollTo(dest, 250);
                }
                break;
        }

        // Reports consumption only for events after DOWN.
        return consumed && (action & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_DOWN;
    }

    private void stopSettle() {
        // forceFinished stops the scroller where it is, and removing the callback keeps the settle
        // loop from running again.
        if (!scroller.isScrollDone()) {
            scroller.forceFinished(true);
        }
        removeCallbacks(settleRunnable);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;

        // A new touch sequence always resets this bit
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tapConsumed = false;
        }

        final boolean onItem = isTouchOnItem(event);
        // Without a valid list fragment nothing is intercepted and the swipe logic does not run.
        if (Utils.isFragmentValid(leaveBehindItem.listFragment)) {
            // In search mode or while the list is swiping, the sequence is marked consumed and
            // left to the children.
            if (leaveBehindItem.listFragment.isSearchMode() ||
                    leaveBehindItem.listFragment.mListView.isSwiping()) {
                tapConsumed = true;
            } else {
                // A touch on the row during a scroll started with flingFlag set is taken whole and
                // swallowed.
                if (onItem && !scroller.isScrollDone()) {
                    EditItemView$MyOverScroller scroller = this.scroller;
                    if (scroller.isScrollDone()) {
                        scroller.flingFlag = false;
                    }
                    if (scroller.flingFlag) {
                        tapConsumed = true;
                        return true;
                    }
                }

                // An open row takes every touch on it so onTouchEvent can close it; otherwise the
                // detector is fed here and the sequence is taken once a drag moves the row. After
                // this returns true the framework routes the rest of the sequence to onTouchEvent,
                // which feeds the same detector.
                if (onItem && !isClosed()) {
                    intercept = true;
                } else {
                    handleTouch(event);
                    intercept = swipeDragged;
                }
            }
        }

        return intercept;
    }

    /**
     * Tests the event point against the conversation row's hit rectangle in this view's
     * coordinates; the Rect is allocated once and reused.
     */
    private boolean isTouchOnItem(MotionEvent event) {
        boolean result;
        if (this.hitRect == null) {
            if (this.hitRect == null) {
                this.hitRect = new Rect();
            }
            this.hitRect = new Rect();
        }
        this.conversationItem.getHitRect(this.hitRect);
        result = this.hitRect.contains((int) event.getX(), (int) event.getY());
        return result;
    }

    /**
     * super.onLayout puts the conversation row back at its laid-out position, so restLeft is
     * re-read from it and any current offset is applied again; the first layout only records the
     * position.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int x = this.conversationItem.getLeft();
        this.restLeft = x;
        if (this.currentLeft == Integer.MIN_VALUE) {
            this.currentLeft = this.conversationItem.getLeft();
        } else {
            setCurrentLeft(this.currentLeft);
        }
    }

    public void setInListViewLayout(boolean inListViewLayout) {
        this.inListViewLayout = inListViewLayout;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Closes the row, then selects the conversation after 200 ms, the length of that close
     * animation.
     */
    @Override
    public final void onItemSelected() {
        scrollTo(restLeft, 200);
        postDelayed(new Runnable() {
            private EditItemView itemView = EditItemView.this;
            @Override
            public void run() {
                itemView.conversationItem.selectItem();
            }
        }, 200L);
    }

    /** Selection and the multi-select drag act on the conversation row. */
    @Override
    public final SwipeableView getSwipeableView() {
        return SwipeableView.from(conversationItem);
    }

    /**
     * Takes focus and animates back to rest.
     */
    @Override
    public final void onSelectionReset() {
        requestFocus();
        scrollTo(restLeft, 200);
    }
}
