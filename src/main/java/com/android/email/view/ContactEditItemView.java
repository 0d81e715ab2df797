/*
 * Makes a swipeable list row that slides a ContactItemView sideways to uncover a
 * ContactLeaveBehindItem drawn beneath it. Touches go through onInterceptTouchEvent and
 * onTouchEvent into handleTouch, which feeds the GestureDetector; SwipeGestureListener moves the
 * row directly during drags and starts flings. scrollTo and flings drive MyOverScroller, and
 * ScrollRunnable reposts itself each frame to apply the scroller's x. updatePosition is the one
 * place that moves the row and sets the leave-behind's visible strip. closedPosition comes from
 * onLayout, and the shared ContactAdapter is told which row is open and when a touch starts and
 * ends.
 */
package com.android.email.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.android.email.R;
import com.android.email.activity.setup.ContactAdapter;
import com.android.mail.preferences.MailPrefs;
import com.android.mail.ui.ConversationListFragment$OnButtonSelectListener;

public class ContactEditItemView extends FrameLayout implements ConversationListFragment$OnButtonSelectListener {
    /**
     * Foreground row, taken from child 0 of the inflated layout and cast in onFinishInflate, so
     * the layout must put a ContactItemView first.
     */
    public ContactItemView itemView;
    ContactEditItemView.OnClosedListener closedListener;
    private Context mContext;
    public ContactLeaveBehindItem leaveBehindItem;
    /**
     * Must be set before any touch or scrollTo, because those paths dereference it without a null
     * check.
     */
    public ContactAdapter adapter;
    int openThreshold;
    int maxDragOffset;
    int midOffset;
    /**
     * Left edge of itemView at rest, captured in onLayout; it stays Integer.MIN_VALUE until the
     * first layout.
     */
    public int closedPosition;
    int openPosition;
    int revealLimit;
    /**
     * Current left edge of itemView; MIN_VALUE is the not-yet-laid-out marker that onLayout
     * checks.
     */
    public int currentPosition;
    /**
     * Holds logScale(0), which is subtracted so that scaledDistance(0) is exactly 0.
     */
    private double dragOffsetBase;
    /**
     * Set by onScroll once the row has moved in this gesture; onInterceptTouchEvent returns it to
     * take the gesture from the children.
     */
    boolean scrolling;
    /**
     * Position at ACTION_DOWN, used on release to decide whether the row settles open or closed.
     */
    int lastPosition;
    ContactEditItemView.MyOverScroller scroller;
    private GestureDetector gestureDetector;
    Runnable scrollRunnable;
    /**
     * When set, onTouchEvent swallows the rest of the gesture; the next ACTION_DOWN in
     * onInterceptTouchEvent clears it.
     */
    private boolean touchLocked;
    private Rect hitRect;

    public Object getTag() {
        return super.getTag();
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated without attaching so that it can be inserted at index 0, beneath the row.
        this.leaveBehindItem = (ContactLeaveBehindItem)LayoutInflater.from(this.mContext).inflate(R.layout.contact_swipe_leavebehind, this, false);
        // Child 0 is read before addView, because inserting at index 0 shifts the row to index 1.
        View child = this.getChildAt(0);
        this.itemView = (ContactItemView)child;
        this.addView(this.leaveBehindItem, 0);
    }

    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        if(this.itemView != null) {
            this.itemView.setClickable(clickable);
        }

    }

    public void setDrawStrokeThroughText(boolean drawStrokeThroughText) {
    }

    public ContactEditItemView(Context context) {
        super(context);
        // These are defaults only: init replaces maxDragOffset, and updatePosition replaces
        // openPosition, openThreshold, revealLimit and midOffset the first time the row leaves
        // rest.
        this.openThreshold = 240;
        this.maxDragOffset = 840;
        this.midOffset = 300;
        // MIN_VALUE marks the rest and current positions as unknown until onLayout runs.
        this.closedPosition = -2147483648;
        this.openPosition = 720;
        this.revealLimit = -288;
        this.currentPosition = -2147483648;
        this.scrolling = false;
        this.lastPosition = -1;
        // logScale(0) is 2*ln(100)/ln(1.1), about 96.6.
        this.dragOffsetBase = logScale(0.0D);
        this.scrollRunnable = new ContactEditItemView.ScrollRunnable(this);
        this.touchLocked = false;
        this.init(context);
    }

    /**
     * Sets the same defaults as the one-argument constructor; each constructor assigns the fields
     * itself, so all three must stay in step.
     */
    public ContactEditItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.openThreshold = 240;
        this.maxDragOffset = 840;
        this.midOffset = 300;
        this.closedPosition = -2147483648;
        this.openPosition = 720;
        this.revealLimit = -288;
        this.currentPosition = -2147483648;
        this.scrolling = false;
        this.lastPosition = -1;
        this.dragOffsetBase = logScale(0.0D);
        this.scrollRunnable = new ContactEditItemView.ScrollRunnable(this);
        this.touchLocked = false;
        this.init(context);
    }

    public ContactEditItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.openThreshold = 240;
        this.maxDragOffset = 840;
        this.midOffset = 300;
        this.closedPosition = -2147483648;
        this.openPosition = 720;
        this.revealLimit = -288;
        this.currentPosition = -2147483648;
        this.scrolling = false;
        this.lastPosition = -1;
        this.dragOffsetBase = logScale(0.0D);
        this.scrollRunnable = new ContactEditItemView.ScrollRunnable(this);
        this.touchLocked = false;
        this.init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        MailPrefs.get(context);
        // Being focusable in touch mode lets the requestFocus in onSelectionReset succeed while
        // the user is touching the screen.
        this.setFocusableInTouchMode(true);
        this.setFocusable(true);
        this.setClickable(true);
        this.setWillNotDraw(false);
        Resources res = context.getResources();
        this.maxDragOffset = res.getDimensionPixelOffset(R.dimen.contact_max_drag_offset);
        int borderSize = res.getDimensionPixelOffset(R.dimen.leave_behind_min_offset);
        int retractDuration = res.getInteger(R.integer.swipe_min_velocity);
        // One scroller is shared by scrollTo, onFling and ScrollRunnable; the decelerating
        // interpolator shapes the scrollTo animations.
        this.scroller = new ContactEditItemView.MyOverScroller(this, this.getContext(), new DecelerateInterpolator());
        this.gestureDetector = new GestureDetector(this.getContext(), new ContactEditItemView.SwipeGestureListener(this));
    }

    public final boolean isOpen() {
        return this.currentPosition > this.closedPosition;
    }

    /**
     * Also requires an idle scroller, so a row that is still animating while at closedPosition is
     * not reported closed.
     */
    public final boolean isClosed() {
        return this.currentPosition == this.closedPosition && this.scroller.isScrollFinished();
    }

    public final void animateClose() {
        this.scrollTo(this.closedPosition, 200);
    }

    /**
     * Snaps back without animation, then cancels the scroll and any pending frame so that
     * ScrollRunnable cannot move the row out again.
     */
    public final void reset() {
        this.updatePosition(this.closedPosition);
        this.stopScrolling();
        this.clearFocus();
    }

    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Screen state 0 is SCREEN_STATE_OFF, so turning the screen off closes the row at once.
        if(screenState == 0) {
            this.reset();
        }

    }

    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any visibility other than VISIBLE (0) snaps the row closed.
        if(visibility != 0) {
            this.reset();
        }

    }

    /**
     * Places itemView's left edge at x and clips the leave-behind to the strip it uncovers. It is
     * used for drags, for each animation frame and on re-layout, and it always returns true.
     */
    final boolean updatePosition(int x) {
        // Swipe limits are computed once, when the item starts moving away from its closed position
        if(this.currentPosition == this.closedPosition && x != this.currentPosition) {
            Resources res = this.mContext.getResources();
            this.openPosition = res.getDimensionPixelOffset(R.dimen.contact_open_offset);
            // revealLimit is one view width left of rest; for example, a rest position of 0 and a
            // width of 1080 give -1080.
            this.revealLimit = this.closedPosition - this.getWidth();
            this.openThreshold = res.getDimensionPixelOffset(R.dimen.contact_open_threshold);
            int start = this.closedPosition;
            // midOffset lies 70% of the way from rest to revealLimit; with the numbers above it is
            // 0 + (-1080)*0.7 = -756.
            this.midOffset = (int)((double)start + (double)(this.revealLimit - start) * 0.7D);
        }

        int viewWidth = this.getWidth();
        int left = this.closedPosition;
        int right = x;
        // isOpen still reads the old currentPosition here, so the strip is also updated, to zero
        // width, on the frame that returns to rest.
        if(x > this.closedPosition || this.isOpen()) {
            this.leaveBehindItem.setVisibleLeft(left);
            this.leaveBehindItem.setVisibleRight(right);
        }

        int itemViewWidth = this.itemView.getWidth();
        // The row never moves left of rest: any smaller x, including a target near revealLimit, is
        // applied as closedPosition.
        if(x < this.closedPosition) {
            x = this.closedPosition;
        }

        // setLeft and setRight move the child without a layout pass and keep its width; the next
        // onLayout reapplies currentPosition.
        this.itemView.setLeft(x);
        this.itemView.setRight(itemViewWidth + x);
        this.currentPosition = x;
        return true;
    }

    // Logarithmic resistance applied when dragging beyond the limits
    private static double logScale(double x) {
        return 2.0D * (Math.log(1.0D * (100.0D + x)) / Math.log(1.1000000000000001D));
    }

    /**
     * Grows slowly with distance: scaledDistance(100) = 2*(ln 200 - ln 100)/ln 1.1, about 14.5, so
     * 100 px of overshoot moves the row about 14 px.
     */
    final double scaledDistance(double distance) {
        return logScale(distance) - this.dragOffsetBase;
    }

    /**
     * Animates from currentPosition to x over duration ms. The scroller only computes the values
     * and the posted ScrollRunnable applies them. A target of closedPosition leaves the adapter's
     * editItemView unchanged.
     */
    public void scrollTo(int x, int duration) {
        if(x == this.openPosition) {
            this.adapter.editItemView = this;
        } else if(x == this.revealLimit) {
            this.adapter.editItemView = null;
        }

        int startX = this.currentPosition;
        // The last argument passes animated as false, so onInterceptTouchEvent does not lock
        // touches for this scroll.
        this.scroller.startScrollAnimated(startX, 0, x - startX, 0, duration, false);
        this.post(this.scrollRunnable);
    }

    public void setOnClosedListener(ContactEditItemView.OnClosedListener onClosedListener) {
        this.closedListener = onClosedListener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean rtn = true;
        // While locked, every event is consumed and nothing is done until the next down clears the
        // lock.
        if(!this.touchLocked) {
            // Action 0 is ACTION_DOWN: a press on a row that is fully open (at or beyond
            // openPosition, or at or below revealLimit) closes it and locks the gesture instead of
            // starting a drag.
            if(event.getActionMasked() == 0 && (this.currentPosition >= this.openPosition || this.currentPosition <= this.revealLimit) && this.isTouchInside(event)) {
                this.touchLocked = true;
                this.animateClose();
            } else {
                this.handleTouch(event);
                rtn = super.onTouchEvent(event);
            }
        }

        return rtn;
    }

    private boolean handleTouch(MotionEvent event) {
        int action = event.getAction();
        // Masked actions are 0 for down, 1 for up and 3 for cancel; any other action, such as a
        // move, halts a running scroll so the finger takes over the row.
        switch(action & 255) {
            case 0:
                // The adapter's touch flag, which onInterceptTouchEvent checks at the start of
                // each gesture.
                this.adapter.setAnimating(true);
                break;
            case 1:
            case 3:
                this.adapter.setAnimating(false);
                break;
            default:
                this.stopScrolling();
        }

        // The detector runs after the bookkeeping above, so onScroll starts from a scroller that
        // has already been halted.
        boolean handled = this.gestureDetector.onTouchEvent(event);
        switch(action & 255) {
            case 1:
            case 3:
                // On release, a row left between rest and open with no animation running is
                // settled; a fling or scrollTo that is still running is left to finish.
                if(this.currentPosition != this.closedPosition && this.scroller.isScrollFinished() && this.currentPosition != this.openPosition) {
                    int targetPos = this.currentPosition;
                    // The row closes if the drag began at openPosition or revealLimit, or if it is
                    // at or left of openThreshold; otherwise it opens. With a threshold of 240, a
                    // drag from rest released at 300 opens and one released at 200 closes.
                    targetPos = this.lastPosition == this.openPosition || this.lastPosition == this.revealLimit || targetPos <= this.openThreshold?this.closedPosition:this.openPosition;
                    this.scrollTo(targetPos, 250);
                }
        }

        return handled && (action & 255) != 0;
    }

    /**
     * forceFinished leaves the scroller at its current x, and removing the callback stops
     * ScrollRunnable from applying any more frames.
     */
    private void stopScrolling() {
        if(!this.scroller.isScrollFinished()) {
            this.scroller.forceFinished(true);
        }

        this.removeCallbacks(this.scrollRunnable);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each new gesture starts unlocked; if the adapter's touch flag is already set, the
        // gesture is locked and left to the children.
        if(ev.getAction() == 0) {
            this.touchLocked = false;
            if(this.adapter.animating) {
                this.touchLocked = true;
                return false;
            }
        }

        boolean isTouchInside = this.isTouchInside(ev);
        if(isTouchInside && !this.scroller.isScrollFinished()) {
            if(this.scroller.isScrollFinished()) {
                this.scroller.animated = false;
            }

            // A running scroll that was started as animated locks the gesture and claims it.
            if(this.scroller.animated) {
                this.touchLocked = true;
                return true;
            }
        }

        // A press on a row that is not closed is claimed, so onTouchEvent can close it or keep
        // dragging it.
        if(isTouchInside && !this.isClosed()) {
            return true;
        }

        // Otherwise the children keep the events until onScroll sets scrolling, and from then on
        // the gesture is intercepted.
        this.handleTouch(ev);
        return this.scrolling;
    }

    private boolean isTouchInside(MotionEvent event) {
        if(this.hitRect == null) {
            if(this.hitRect == null) {
                this.hitRect = new Rect();
            }

            this.hitRect = new Rect();
        }

        // Uses itemView's hit rect in this view's coordinates, so the test follows the row as it
        // slides; once created, the Rect is reused.
        this.itemView.getHitRect(this.hitRect);
        return this.hitRect.contains((int)event.getX(), (int)event.getY());
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The laid-out position is the rest position. The first layout adopts it as current, and
        // later ones reapply the slide because the frame layout puts the child back where it was
        // laid out.
        this.closedPosition = this.itemView.getLeft();
        if(this.currentPosition == -2147483648) {
            this.currentPosition = this.itemView.getLeft();
        } else {
            this.updatePosition(this.currentPosition);
        }

    }

    public void setInListViewLayout(boolean inListViewLayout) {
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Implements ConversationListFragment$OnButtonSelectListener; it takes focus and animates the
     * row closed over 200 ms.
     */
    @Override
    public final void onSelectionReset() {
        this.requestFocus();
        this.scrollTo(this.closedPosition, 200);
    }

    /**
     * An OverScroller that keeps, in animated, whether the scroll in progress was started as
     * animated; every other start or fling clears the flag.
     */
    static class MyOverScroller extends OverScroller {
        boolean animated;

        public MyOverScroller(ContactEditItemView view, Context context, Interpolator interpolator) {
            super(context, interpolator);
            this.animated = false;
        }

        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy);
            this.animated = false;
        }

        /**
         * The only method that can set animated, taken from its last argument.
         */
        public final void startScrollAnimated(int startX, int startY, int dx, int dy, int duration, boolean isOverScroller) {
            super.startScroll(startX, startY, dx, dy, duration);
            this.animated = isOverScroller;
        }

        /**
         * Goes through startScrollAnimated so the flag is cleared the same way.
         */
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            this.startScrollAnimated(startX, startY, dx, dy, duration, false);
        }

        public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
            super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
            this.animated = false;
        }

        public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
            super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
            this.animated = false;
        }

        /**
         * Counts as done when OverScroller says so or when the current point already equals the
         * final one, which covers a zero-distance scroll before computeScrollOffset has run.
         */
        public final boolean isScrollFinished() {
            return this.isFinished() || this.getCurrX() == this.getFinalX() && this.getCurrY() == this.getFinalY();
        }
    }

    static class ScrollRunnable implements Runnable {
        private ContactEditItemView owner;

        ScrollRunnable(ContactEditItemView view) {
            this.owner = view;
        }

        public void run() {
            // computeScrollOffset returns true while the animation is still running, so the
            // runnable reposts itself until it ends; the final position is applied before it
            // stops.
            boolean finished = this.owner.scroller.computeScrollOffset();
            this.owner.updatePosition(this.owner.scroller.getCurrX());
            if(finished) {
                this.owner.post(this);
            } else if(this.owner.closedListener != null) {
                ContactEditItemView.OnClosedListener onClosedlistener = this.owner.closedListener;
            }

        }
    }

    class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        private ContactEditItemView owner;
        private boolean startedOnContent;
        /**
         * Adds up horizontal movement while the row is outside the band between midOffset and
         * maxDragOffset; it is the overshoot passed to scaledDistance.
         */
        private float scrollOffset;
        private int lastDelta;
        private float totalScroll;

        SwipeGestureListener(ContactEditItemView view) {
            this.owner = view;
        }

        public boolean onDown(MotionEvent e) {
            this.owner.scrolling = false;
            this.scrollOffset = 0.0F;
            this.totalScroll = 0.0F;
            this.lastDelta = 0;
            // Only drags that start at or right of the row's current left edge move it.
            this.startedOnContent = e.getX() >= (float)this.owner.currentPosition;
            // Saved for the release rule in handleTouch.
            this.owner.lastPosition = this.owner.currentPosition;
            return true;
        }

        public boolean onSingleTapUp(MotionEvent e) {
            this.owner.scrolling = false;
            return false;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distX, float distY) {
            if(this.startedOnContent && this.owner.currentPosition >= this.owner.closedPosition) {
                // GestureDetector reports the previous position minus the current one, so negating
                // makes rightward finger motion positive.
                distX = -distX;
                this.totalScroll += distX;
                this.lastDelta = (int)(this.totalScroll - (float)this.lastDelta) + this.lastDelta;
                this.owner.scrolling = true;
                // outerDX is the size of the accumulated overshoot, including this step.
                int outerDX = (int)Math.abs(this.scrollOffset + distX);
                int offset = (int)distX;
                int pos = this.owner.currentPosition + offset;
                if(outerDX > 0) {
                    if(pos > this.owner.maxDragOffset) {
                        // Past maxDragOffset the row is placed by resistance rather than following
                        // the finger: with a limit of 840 and an outerDX of 100, pos becomes 840 +
                        // 14 = 854.
                        pos = (int)((double)this.owner.maxDragOffset + this.owner.scaledDistance((double)outerDX));
                    } else if(pos < this.owner.revealLimit) {
                        // The mirror case on the left; updatePosition then clamps any result that
                        // falls left of closedPosition.
                        pos = (int)((double)this.owner.revealLimit - this.owner.scaledDistance((double)outerDX));
                    }
                }

                if((pos <= this.owner.openThreshold || this.owner.isFocused()) && pos < this.owner.midOffset) {
                    this.owner.isFocused();
                }

                // Inside the band the overshoot is zeroed, so resistance restarts from 0 the next
                // time a limit is crossed.
                if(pos < this.owner.maxDragOffset && pos > this.owner.midOffset) {
                    this.scrollOffset = 0.0F;
                } else {
                    this.scrollOffset = distX + this.scrollOffset;
                }

                this.owner.updatePosition(pos);
                return true;
            } else {
                return false;
            }
        }

        public void onLongPress(MotionEvent e) {
            this.owner.scrolling = false;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            this.owner.scrolling = false;
            // Flings only settle a row that is already right of rest; for any other row the fling
            // does nothing but is still reported as handled.
            if(this.owner.isOpen()) {
                if(velocityX > 0.0F) {
                    // A rightward fling before the open position: min and max x are both
                    // openPosition, so the fling ends exactly there. (openPosition -
                    // closedPosition)/8, for example 720/8 = 90, is passed as the horizontal
                    // overscroll range.
                    if(this.owner.currentPosition < this.owner.openPosition) {
                        int targetPos1 = this.owner.openPosition;
                        int duration1 = (this.owner.openPosition - this.owner.closedPosition) / 8;
                        if(targetPos1 == this.owner.openPosition) {
                            this.owner.adapter.editItemView = this.owner;
                        } else if(targetPos1 == this.owner.revealLimit) {
                            this.owner.adapter.editItemView = null;
                        }

                        this.owner.scroller.fling(this.owner.currentPosition, 0, (int)velocityX, 0, targetPos1, targetPos1, 0, 0, duration1, 0);
                        this.owner.post(this.owner.scrollRunnable);
                    } else {
                        // At or past openPosition already, the row animates back to openPosition.
                        this.owner.scrollTo(this.owner.openPosition, 250);
                    }
                } else {
                    // A leftward or zero velocity flings the row to rest with no overscroll range.
                    int targetPos = this.owner.closedPosition;
                    int duration = 0;
                    if(targetPos == this.owner.openPosition) {
                        this.owner.adapter.editItemView = this.owner;
                    } else if(targetPos == this.owner.revealLimit) {
                        this.owner.adapter.editItemView = null;
                    }

                    this.owner.scroller.fling(this.owner.currentPosition, 0, (int)velocityX, 0, targetPos, targetPos, 0, 0, duration, 0);
                    this.owner.post(this.owner.scrollRunnable);
                }
            }

            return true;
        }
    }

    /**
     * The type stored by setOnClosedListener; it declares no methods.
     */
    public interface OnClosedListener {
    }
}
