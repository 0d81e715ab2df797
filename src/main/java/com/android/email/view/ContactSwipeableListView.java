/*
 * A contact ListView that classifies each touch gesture, decides whether to take the touch from
 * its rows, and draws extra effects on top. On every intercepted event the GestureDetector runs
 * first and records the gesture kind in gestureState; onInterceptTouchEvent then uses that state
 * and the ContactAdapter's edit item to choose between closing the item, leaving the gesture to
 * the rows, or normal list handling. The flag editItemOpen, set there, also decides onTouchEvent.
 * A pull header is measured and hidden at construction and then moved by setHeaderPadding.
 * doEditAnim drives the shared EditAnimHelper progress, while draw hands each frame to
 * collapseRunner whenever one is set.
 */
package com.android.email.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.android.email.R;
import com.android.email.activity.setup.ContactAdapter;
import com.android.mail.adapter.AdapterUtils;
import com.android.mail.adapter.HeaderShadowAdapter;
import com.android.mail.browse.ConversationItemView;
import com.android.mail.browse.EditItemView;
import com.android.mail.browse.EditItemView$OnClosedListener;
import com.android.mail.providers.Account;
import com.android.mail.providers.Conversation;
import com.android.mail.providers.EditAnimHelper;
import com.android.mail.providers.Folder;
import com.android.mail.ui.AnimatedAdapter;
import com.android.mail.ui.ControllableActivity;
import com.android.mail.ui.ConversationSelectionSet;
import com.android.mail.ui.CubicInterpolator;
import com.android.mail.ui.ListViewCollapseRunner;
import com.android.mail.ui.OverScrollListener;
import com.android.mail.ui.SwipeHelper;
import com.android.mail.utils.LogUtils;

import java.util.Collection;
import java.util.Iterator;

public class ContactSwipeableListView extends ListView implements AbsListView.OnScrollListener, SwipeHelper.Callback {
    /**
     * While non-null, draw() gives every frame to this runner instead of the list, and resets it
     * to null once advanceAnimation reports the end.
     */
    public ListViewCollapseRunner collapseRunner;
    private View headerView;
    /**
     * The initial value is replaced in the constructor by the header's measured height, which is
     * then used both to hide the header and to offset the empty view.
     */
    private int headerHeight = 135;
    private Animation headerAnimation;
    private ConversationSelectionSet selectionSet;
    /**
     * Holds the progress value and animating flag that doEditAnim writes on every frame and at
     * start, end and cancel.
     */
    public EditAnimHelper editAnimHelper = new EditAnimHelper();
    private GestureDetector gestureDetector;
    // Last recognized gesture: 0 down, 1 tap, 2 horizontal scroll, 3 other scroll,
    // 4 long press, 5 horizontal fling, 6 other fling
    int gestureState = -1;
    private OverScrollListener overScrollListener;
    /**
     * Read again from the ContactAdapter on each intercepted event, so it always reflects the
     * adapter's current edit item.
     */
    private ContactEditItemView editItem;
    private Rect hitRect = new Rect();
    /**
     * touchInEditItem and swiping are reset on each down event and then latch for the rest of that
     * gesture, keeping the list from intercepting.
     */
    private boolean touchInEditItem;
    private boolean swiping;
    private boolean editItemOpen;

    /**
     * Has no methods; setSwipedListener accepts one and keeps nothing.
     */
    public interface ListItemSwipedListener {
    }

    public interface ListItemsRemovedListener {
        void onItemsRemoved();
    }

    public interface SwipeListener {
    }

    public ContactSwipeableListView(Context context) {
        this(context, null);
    }

    public ContactSwipeableListView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The shorter constructors chain here with a null attribute set and a defStyle of -1.
     */
    public ContactSwipeableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The listener is created but never registered
        new EditItemView$OnClosedListener() {
            public final void onClosed() {
                // Scans the visible children and tells a ControllableActivity host only when no
                // EditItemView among them is still open.
                boolean anyOpen = false;
                ContactSwipeableListView view = ContactSwipeableListView.this;
                int childCount = view.getChildCount();
                int i = 0;
                while (i < childCount) {
                    View child = view.getChildAt(i);
                    if (child instanceof EditItemView && !((EditItemView) child).isClosed()) {
                        anyOpen = true;
                        break;
                    }
                    i++;
                }
                if (!anyOpen) {
                    Context context = view.getContext();
                    if (context instanceof ControllableActivity) {
                        ((ControllableActivity) context).onAllEditItemsClosed(view, null);
                    }
                }
            }
        };
        // Registering itself lets onScroll pass scroll events on to its child rows.
        setOnScrollListener(this);
        // Single choice mode makes getCheckedItemPosition report one position, which
        // performItemClick saves and restores.
        setChoiceMode(1);
        // Every callback returns false, so the detector only records gestureState and never
        // consumes an event.
        this.gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            public final boolean onDown(MotionEvent e) {
                ContactSwipeableListView.this.gestureState = 0;
                e.getX();
                e.getY();
                return false;
            }

            public final void onShowPress(MotionEvent e) {
            }

            public final boolean onSingleTapUp(MotionEvent e) {
                ContactSwipeableListView.this.gestureState = 1;
                return false;
            }

            public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The gesture is classified only once, on a scroll where x grew (distanceX is old
                // minus new), and the result then sticks. Example: distanceX -10, distanceY -3
                // gives the vector (10, 3), ratio -0.3, so state 2.
                if (ContactSwipeableListView.this.gestureState != 2 && ContactSwipeableListView.this.gestureState != 3 && distanceX < 0.0f) {
                    if (ContactSwipeableListView.isFlingHorizontal(-distanceX, -distanceY)) {
                        ContactSwipeableListView.this.gestureState = 2;
                    } else {
                        ContactSwipeableListView.this.gestureState = 3;
                    }
                }
                return false;
            }

            public final void onLongPress(MotionEvent e) {
                ContactSwipeableListView.this.gestureState = 4;
            }

            public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A leftward fling has negative velocityX, which isFlingHorizontal always rejects,
                // so it records 6.
                if (ContactSwipeableListView.isFlingHorizontal(velocityX, velocityY)) {
                    ContactSwipeableListView.this.gestureState = 5;
                } else {
                    ContactSwipeableListView.this.gestureState = 6;
                }
                return false;
            }
        });
        // The header is measured off-screen, then hidden by a top padding of minus its own height,
        // and added as a non-selectable header row.
        this.headerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, null, true);
        measureView(this.headerView);
        this.headerHeight = this.headerView.getMeasuredHeight();
        this.headerView.setPadding(0, this.headerHeight * -1, 0, 0);
        this.headerView.invalidate();
        addHeaderView(this.headerView, null, false);
        // The loaded animation gets a linear interpolator here but is not started.
        this.headerAnimation = AnimationUtils.loadAnimation(context, R.anim.refresh_anim);
        this.headerAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Measures a view that has no parent yet; without layout params it assumes MATCH_PARENT width
     * and WRAP_CONTENT height.
     */
    private static void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(-1, -2);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int mHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, 0);
        // Only a positive fixed height becomes an EXACTLY spec; WRAP_CONTENT or MATCH_PARENT leave
        // the height UNSPECIFIED so the view reports its natural height.
        if (lpHeight > 0) {
            mHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lpHeight, 1073741824);
        }
        try {
            child.measure(childWidthSpec, mHeightMeasureSpec);
        } catch (NullPointerException e) {
            LogUtils.e("MailBlankFragment", "Some Intel inside phone NOT supported!");
        }
    }

    public void setSwipeAction(int i) {
    }

    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setSwipeListener(SwipeListener swipeListener) {
    }

    public void setSwipedListener(ListItemSwipedListener swipedListener) {
    }

    /**
     * This must be set before any row click, because performItemClick calls isEmpty on it.
     */
    public void setSelectionSet(ConversationSelectionSet selection) {
        this.selectionSet = selection;
    }

    public void setCurrentFolder(Folder currentFolder) {
    }

    public void setCurrentAccount(Account currentAccount) {
    }

    /**
     * For each visible EditItemView whose conversation id matches any Conversation in the
     * collection, marks the row to start its read animation; doEditAnim's end handler starts those
     * marked rows. Elements are cast to Conversation.
     */
    public void notifyChildrenWaitForAnim(Collection collection) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditItemView) {
                EditItemView child = (EditItemView) getChildAt(i);
                Iterator it = collection.iterator();
                while (it.hasNext()) {
                    if (((Conversation) it.next()).id == child.conversationItem.mHeader.conversation.id) {
                        child.conversationItem.aboutToStartReadAnim();
                    }
                }
            }
        }
    }

    /**
     * With doSwitch true, progress runs from 0 to 121, otherwise from 121 to 0, over 300 ms with a
     * cubic interpolator. Progress is set to the start value at once, so rows drawn before the
     * first update already see it.
     */
    public void doEditAnim(boolean doSwitch) {
        this.editAnimHelper.progress = doSwitch ? 0 : 121;
        ValueAnimator editAnim = ValueAnimator.ofInt(new int[]{doSwitch ? 0 : 121, !doSwitch ? 0 : 121});
        editAnim.setInterpolator(CubicInterpolator.DEFAULT);
        editAnim.setDuration(300L);
        editAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator animation) {
                // Each update stores the new value and invalidates every visible row's
                // conversation item so it redraws using that progress.
                ContactSwipeableListView.this.editAnimHelper.progress = ((Integer) animation.getAnimatedValue()).intValue();
                for (int i = 0; i < ContactSwipeableListView.this.getChildCount(); i++) {
                    if (ContactSwipeableListView.this.getChildAt(i) instanceof EditItemView) {
                        ((EditItemView) ContactSwipeableListView.this.getChildAt(i)).conversationItem.invalidate();
                    }
                }
            }
        });
        editAnim.addListener(new Animator.AnimatorListener() {
            public final void onAnimationRepeat(Animator animation) {
            }

            // The animating flag is set on both the helper and any AnimatedAdapter, so both report
            // animation for its whole run.
            public final void onAnimationStart(Animator animator) {
                ContactSwipeableListView.this.editAnimHelper.animating = true;
                AnimatedAdapter animStart = ContactSwipeableListView.this.getAnimatedAdapter();
                if (animStart != null) {
                    animStart.setAnimating(true);
                }
            }

            public final void onAnimationEnd(Animator animation) {
                ContactSwipeableListView.this.editAnimHelper.animating = false;
                AnimatedAdapter animEnd = ContactSwipeableListView.this.getAnimatedAdapter();
                if (animEnd != null) {
                    animEnd.requestNotify();
                    animEnd.setAnimating(false);
                }
                // Only a normal end starts the pending read animations; a cancel clears the flags
                // but leaves the marked rows waiting.
                for (int i = 0; i < ContactSwipeableListView.this.getChildCount(); i++) {
                    if (ContactSwipeableListView.this.getChildAt(i) instanceof EditItemView) {
                        ConversationItemView itemView = ((EditItemView) ContactSwipeableListView.this.getChildAt(i)).conversationItem;
                        if (itemView.isAboutToStartReadAnim()) {
                            itemView.startReadAnimation();
                        }
                    }
                }
            }

            public final void onAnimationCancel(Animator animation) {
                ContactSwipeableListView.this.editAnimHelper.animating = false;
                AnimatedAdapter animCancel = ContactSwipeableListView.this.getAnimatedAdapter();
                if (animCancel != null) {
                    animCancel.requestNotify();
                    animCancel.setAnimating(false);
                }
            }
        });
        editAnim.start();
    }

    /**
     * Logs the layout-requested state of this view and the root before and after the superclass
     * call; the second log attaches a fresh Error so the call stack is recorded.
     */
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        LogUtils.log("MailBlankFragment", "START CLF-ListView.onFocusChanged layoutRequested=%s root.layoutRequested=%s", Boolean.valueOf(isLayoutRequested()), Boolean.valueOf(getRootView().isLayoutRequested()));
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        LogUtils.logWithThrowable("MailBlankFragment", new Error(), "FINISH CLF-ListView.onFocusChanged layoutRequested=%s root.layoutRequested=%s", Boolean.valueOf(isLayoutRequested()), Boolean.valueOf(getRootView().isLayoutRequested()));
    }

    /**
     * True only when vX >= 0 and -vY/vX lies strictly between -0.8 and 0.8. Example: (100, 50)
     * gives -0.5, so true; (100, 90) gives -0.9, so false. With vX of 0 the ratio is infinite or
     * NaN, so the result is false.
     */
    static boolean isFlingHorizontal(float vX, float vY) {
        if (vX >= 0.0f) {
            float ratio = (-vY) / vX;
            if (ratio < 0.8f && ratio > -0.8f) {
                return true;
            }
        }
        return false;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        this.gestureDetector.onTouchEvent(ev);
        this.editItemOpen = false;
        // The adapter chain must contain a ContactAdapter, because the lookup result is
        // dereferenced without a check.
        this.editItem = ((ContactAdapter) AdapterUtils.findAdapter(getAdapter(), ContactAdapter.class)).editItemView;
        if (!(this.editItem == null || this.editItem.isClosed())) {
            this.editItemOpen = true;
        }
        if (this.gestureState == 0) {
            this.touchInEditItem = false;
            this.swiping = false;
            if (this.editItemOpen) {
                this.editItem.getHitRect(this.hitRect);
                // On a down event with an edit item open, a touch inside it latches
                // touchInEditItem; a touch outside closes the item and intercepts, sending the
                // rest of the gesture to onTouchEvent.
                if (this.hitRect.contains((int) ev.getX(), (int) ev.getY())) {
                    this.touchInEditItem = true;
                } else {
                    this.editItem.animateClose();
                    return true;
                }
            }
        }
        boolean action;
        if (this.touchInEditItem || this.swiping) {
            action = false;
        } else if (this.gestureState == 2 || this.gestureState == 5) {
            this.swiping = true;
            action = false;
        } else {
            action = super.onInterceptTouchEvent(ev);
        }
        return action;
    }

    /**
     * Moves the header by its top padding; when there are no data rows and an empty view exists,
     * that view is offset by padding plus header height, with 0 as the floor. Example with
     * headerHeight 135: padding -50 gives 85, and padding -200 gives 0.
     */
    public void setHeaderPadding(int padding) {
        this.headerView.setPadding(0, padding, 0, 0);
        if (getChildCount() - getHeaderViewsCount() - getFooterViewsCount() == 0 && getEmptyView() != null) {
            if (padding + this.headerHeight < 0) {
                padding = 0;
            } else {
                padding += this.headerHeight;
            }
            getEmptyView().setPadding(0, padding, 0, 0);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // While the last intercept found an edit item open, every touch is consumed so the list
        // neither scrolls nor clicks.
        if (this.editItemOpen) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Starts the close animation on the first visible ContactEditItemView that is open and returns
     * true; returns false when no visible one is open.
     */
    public final boolean closeOpenEditItem(boolean animate) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ContactEditItemView) {
                ContactEditItemView editItem = (ContactEditItemView) getChildAt(i);
                if (editItem.isOpen()) {
                    editItem.animateClose();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A focused EditItemView is flagged as being inside list layout only for the duration of the
     * superclass layout pass.
     */
    protected void layoutChildren() {
        EditItemView f = null;
        View focus = findFocus();
        if (focus instanceof EditItemView) {
            f = (EditItemView) focus;
        }
        if (f != null) {
            f.setInListViewLayout(true);
        }
        super.layoutChildren();
        if (f != null) {
            f.setInListViewLayout(false);
        }
    }

    /**
     * Returns null when the adapter chain has no AnimatedAdapter, which is why every caller checks
     * for it.
     */
    public final AnimatedAdapter getAnimatedAdapter() {
        return (AnimatedAdapter) AdapterUtils.findAdapter(getAdapter(), AnimatedAdapter.class);
    }

    @Override
    public final void onSwipeEvent() {
    }

    /**
     * Saves the checked position and selection-mode state before the superclass click moves the
     * single check, then restores the old check if a selection was active. After that it clears
     * the adapter's last deleting items.
     */
    public boolean performItemClick(View view, int position, long id) {
        int curSelected = getCheckedItemPosition();
        boolean wasInSelectionMode = !this.selectionSet.isEmpty();
        boolean result = super.performItemClick(view, position, id);
        if (wasInSelectionMode && curSelected != -1) {
            setItemChecked(curSelected, true);
        }
        AnimatedAdapter animAdapter = getAnimatedAdapter();
        if (animAdapter != null) {
            animAdapter.clearLastDeletingItems();
        }
        return result;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Passes each scroll on to every visible child that is itself a scroll listener.
     */
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof AbsListView.OnScrollListener) {
                ((AbsListView.OnScrollListener) child).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }

    /**
     * While a runner is set it draws the whole list, and invalidate asks for the next frame. The
     * frame on which the runner finishes is still drawn by it; normal drawing resumes from the
     * next frame.
     */
    public void draw(Canvas canvas) {
        if (this.collapseRunner != null) {
            boolean animationFinished = this.collapseRunner.advanceAnimation();
            this.collapseRunner.draw(canvas);
            invalidate();
            if (animationFinished) {
                this.collapseRunner = null;
                return;
            }
            return;
        }
        super.draw(canvas);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shadow goes at the top of the HeaderShadowAdapter's first item, after its position 0
        // is converted to a list position, and only when that row is visible.
        HeaderShadowAdapter hdrAdapter = (HeaderShadowAdapter) AdapterUtils.findAdapter(getAdapter(), HeaderShadowAdapter.class);
        if (hdrAdapter != null && ((Adapter) hdrAdapter).getCount() > 0) {
            int adapterPos = AdapterUtils.convertPosition(getAdapter(), (Adapter) hdrAdapter, 0);
            if (adapterPos >= getFirstVisiblePosition() && adapterPos <= getLastVisiblePosition()) {
                canvas.save();
                // The child index is the list position minus the first visible position, because
                // only on-screen rows are children.
                canvas.translate(0.0f, (float) getChildAt(adapterPos - getFirstVisiblePosition()).getTop());
                hdrAdapter.drawShadow(canvas);
                canvas.restore();
            }
        }
    }

    public void setOverScrollListener(OverScrollListener listener) {
        this.overScrollListener = listener;
    }

    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (this.overScrollListener != null) {
            this.overScrollListener.onOverScroll();
        }
    }
}
