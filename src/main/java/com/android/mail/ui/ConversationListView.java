/*
 * Conversation list container that layers three touch gestures on a swipeable list: drag-to-select
 * along the left edge, pull-down-to-refresh with an animated arrow header, and
 * pull-up-to-load-more at the footer. dispatchTouchEvent records press, delta and release data in
 * shared fields, then offers each event to the multi-select helper first. Only if that helper
 * declines do pull-down, pull-up and the list itself all see the event. onInterceptTouchEvent arms
 * pull-down once tracking has begun and the drag passes the slop. Refresh state is 3 when idle, 0
 * or 1 while a pull is short of or past the refresh point, and 2 while refreshing.
 * hideRefreshHeader returns it to 3, and each change is pushed to listeners.
 */
package com.android.mail.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mail.ConversationListContext;
import com.android.mail.adapter.MergedOnScrollListener;
import com.android.mail.analytics.Analytics;
import com.android.mail.browse.ConversationItemView;
import com.android.mail.browse.ConversationListFooterView;
import com.android.mail.browse.EditItemView;
import com.android.mail.preferences.MailPrefs;
import com.android.mail.utils.LogUtils;
import com.android.mail.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConversationListView extends StickyHeaderListView implements SwipeableListView$SwipeListener
{
    /**
     * Current arrow frame number; past 45 during a pull, it holds the rotation step instead of a
     * drawable index.
     */
    int arrowFrame;
    boolean arrowAtStart;
    /**
     * Filled by a background thread, hence volatile; read only after arrowDrawablesLoaded is true.
     */
    volatile ArrayList arrowDrawables;
    volatile boolean arrowDrawablesLoaded;
    ControllableActivity activity;
    ActivityController activityController;
    /**
     * Y positions at 80% and 20% of the padded height, set in onSizeChanged; drag selection
     * auto-scrolls beyond them.
     */
    float bottomThreshold;
    ConversationListContext conversationListContext;
    Point currentTouchPoint;
    Point downPoint;
    ConversationListFooterView footerView;
    private boolean hasLaidOut;
    boolean hideAnimating;
    boolean loadingMore;
    long lastRefreshTimeMillis;
    /**
     * Hash of the row last handled on release during drag selection; cleared on each press.
     */
    int lastTouchedItemHash;
    private Handler mHandler;
    RefreshHeaderView refreshHeader;
    ImageView refreshArrow;
    TextView refreshText;
    public boolean refreshing;
    /**
     * Pull-to-refresh state: 0 pulled short, 1 past the refresh point, 2 refreshing, 3 idle.
     */
    int refreshState;

    /**
     * While true, the hide animation's arrow frames are ignored, so a new pull keeps control of
     * the arrow.
     */
    boolean suppressArrowUpdates;
    SwipeableListView listView2;
    View touchedChild;
    ConversationItemView touchedItemView;
    float topThreshold;
    /**
     * Selection state of the row first pressed; every row crossed is set to its opposite.
     */
    boolean wasTouchedItemSelected;
    List statusChangeListeners;

    private ConversationListView$Gesture pullUpGesture;
    private ConversationListView$Gesture multiSelectGesture;
    private ConversationListView$PullDownRefresh pullDownGesture;

    /**
     * Last row selected during a drag, or -2 when no row has been selected since the last release.
     */
    private int lastSelectedPosition;

    private boolean touchActive;
    boolean touchDown;

    boolean pullRefreshTracking;
    private float touchDownY;
    private float lastTouchY;
    /**
     * Change in y since the previous move event; pullingDown is true when this is negative.
     */
    float pullDeltaY;
    boolean pullingDown;

    Animation syncAnimation;
    ConversationListView$SelectScroller selectScroller;

    private final int touchSlop;

    /**
     * State the header text last showed, so updateRefreshText rewrites the text only when the
     * state changes.
     */
    private int lastRefreshState;

    public ConversationListView(Context context, AttributeSet attrs, int style)
    {
        super(context, attrs, style);
        // Starts idle (3) with lastRefreshState equal to it, so updateRefreshText changes nothing
        // until the state moves.
        refreshState = 3;
        lastRefreshState = refreshState;
        touchActive = false;
        pullRefreshTracking = false;
        touchDownY = 0.0F;
        lastTouchY = 0.0F;
        pullDeltaY = 0.0F;
        pullingDown = false;
        refreshing = false;
        suppressArrowUpdates = false;
        statusChangeListeners = new ArrayList();
        lastRefreshTimeMillis = 0L;
        mHandler = new Handler();
        arrowDrawables = new ArrayList();
        multiSelectGesture = new ConversationListView$MultiSelect(this);
        pullDownGesture = new ConversationListView$PullDownRefresh(this);
        pullUpGesture = new ConversationListView$PullUpLoadMore(this);
        arrowDrawablesLoaded = false;
        currentTouchPoint = new Point();
        downPoint = new Point();
        lastSelectedPosition = -2;
        touchDown = false;
        loadingMore = false;
        arrowFrame = 1;
        arrowAtStart = true;
        hideAnimating = false;
        MailPrefs.get(context);
        syncAnimation = AnimationUtils.loadAnimation(context, 0x7f050011);
        syncAnimation.setInterpolator(new LinearInterpolator());
        selectScroller = new ConversationListView$SelectScroller(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        (new Thread(new Runnable()
        {

            // Loads the arrow frames off the UI thread by resource name, with numbers below 10
            // zero-padded to two digits. Frame 1 is stored twice so each list index matches its
            // frame number; for example, pull_refresh_anim_07 lands at index 7 and frame 85 at
            // index 85.
            public void run()
            {
                Resources resources = getContext().getResources();
                String packageName = getContext().getPackageName();
                ArrayList frames = new ArrayList();

                for (int i = 1; i < 86; i++)
                {
                    String s = "pull_refresh_anim_0";

                    if (i < 10)
                    {
                        s = s + i;
                    }
                    else
                    {
                        s = "pull_refresh_anim_" + i;
                    }

                    int j = resources.getIdentifier(s, "drawable", packageName);
                    frames.add(resources.getDrawable(j));

                    if (i == 1)
                    {
                        frames.add(resources.getDrawable(j));
                    }
                }

                // Publish the list before the flag; both are volatile, so a reader that sees the
                // flag also sees the frames.
                arrowDrawables = frames;
                arrowDrawablesLoaded = true;
            }
        })).start();
    }

    void notifyStatusChanged(int status)
    {
        // Calls every registered listener, in registration order, with the same value.
        for (Iterator iterator = statusChangeListeners.iterator(); iterator.hasNext();)
        {
            ((ConversationListView$OnStatusChangeListener)iterator.next()).onStatusChanged(status);
        }
    }

    /**
     * Sets the refresh state, updates the header text and tells the listeners.
     */
    final void setStatus(int status)
    {
        refreshState = status;
        updateRefreshText();
        notifyStatusChanged(status);
    }

    public ConversationListView(Context context)
    {
        this(context, null);
    }

    public ConversationListView(Context context, AttributeSet attributeset)
    {
        this(context, attributeset, -1);
    }

    protected void onLayout(boolean flag, int i, int j, int k, int l)
    {
        super.onLayout(flag, i, j, k, l);

        if (flag)
        {
            if (!hasLaidOut)
            {
                hasLaidOut = true;
            }
        }
    }

    /**
     * Wires the child views found by id after inflation: the swipeable list reports swipes and
     * overscroll to this view, and its scroll events go through a merged listener shared with the
     * superclass.
     */
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        listView2 = (SwipeableListView)findViewById(0x102000a);
        listView2.setSwipeListener(this);
        listView2.setOverScrollListener(this);
        MergedOnScrollListener mergedonscrolllistener = new MergedOnScrollListener();
        listView2.setOnScrollListener(mergedonscrolllistener);
        super.setListView(listView2, mergedonscrolllistener);
        refreshHeader = (RefreshHeaderView)findViewById(0x7f11010d);
        // The initial clip equals the list's header height, the same value hideRefreshHeader
        // restores when it ends.
        refreshHeader.setClipBottom(listView2.headerHeight);
        refreshArrow = (ImageView)refreshHeader.findViewById(0x7f11010e);
        refreshText = (TextView)refreshHeader.findViewById(0x7f11010f);
        mergedonscrolllistener.addListener(new AbsListView.OnScrollListener()
        {
            public void onScrollStateChanged(AbsListView abslistview, int i)
            {
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                {
                    listView2.setSwipeEnabled(false);
                }
            }

            public void onScroll(AbsListView abslistview, int i, int j, int k)
            {
                // While refreshing, keep the header clipped to the first row's moving top; once
                // row 0 scrolls away, the clip closes to 0.
                if (!hideAnimating && refreshState == 2)
                {
                    View view = listView2.getChildAt(i);

                    if (view != null && i == 0)
                    {
                        refreshHeader.setClipBottom(view.getTop() + listView2.headerHeight);
                    }
                    else
                    {
                        refreshHeader.setClipBottom(0);
                    }
                }
            }

        });
    }

    protected void onSizeChanged(int i, int j, int k, int l)
    {
        super.onSizeChanged(i, j, k, l);
        int i1 = getPaddingTop();
        int j1 = getHeight();
        int k1 = getPaddingBottom();
        float f = (float)(j1 - i1 - k1);
        // Thresholds sit at 20% and 80% of the padded height; for example, height 1000 with no
        // padding gives 200 and 800.
        topThreshold = (float)i1 + f * 0.2F;
        bottomThreshold = (float)i1 + f * 0.8F;
    }

    /**
     * Fills the gap when the finger skips rows between events, updating every position from just
     * past the previous one through the new one. For example, going from 3 to 6 updates 4, 5 and
     * 6, and going from 6 to 3 updates 5, 4 and 3. Repeated and negative positions are ignored,
     * and the first call after a release (-2) updates only the given row.
     */
    final void selectPosition(int position)
    {
        if (lastSelectedPosition == position || position < 0)
        {
            return;
        }

        if (lastSelectedPosition != -2 && Math.abs(position - lastSelectedPosition) > 1)
        {
            int factor;

            if (lastSelectedPosition > position)
            {
                factor = -1;
            }
            else
            {
                factor = 1;
            }

            int i = lastSelectedPosition + factor;

            while (i != position + factor)
            {
                updateItemSelection(i);
                i += factor;
            }
        }
        else
        {
            updateItemSelection(position);
        }

        lastSelectedPosition = position;
    }

    /**
     * Changes only rows on screen, found by their offset from the first visible position.
     * Swipeable rows and edit rows are both set to the opposite of the pressed row's original
     * state.
     */
    private void updateItemSelection(int position)
    {
        if (position >= listView2.getFirstVisiblePosition() && position <= listView2.getLastVisiblePosition())
        {
            int i = position - listView2.getFirstVisiblePosition();
            touchedChild = listView2.getChildAt(i);

            if (touchedChild != null)
            {
                if (touchedChild instanceof SwipeableItemView)
                {
                    touchedItemView = (ConversationItemView)((SwipeableItemView)touchedChild).getSwipeableView().itemView;
                }
                else if (touchedChild instanceof EditItemView)
                {
                    touchedItemView = ((EditItemView)touchedChild).conversationItem;
                }

                touchedItemView.setSelectedState(!wasTouchedItemSelected, null);
            }
        }
    }

    /**
     * Takes the gesture from the children only for a downward pull of at least the touch slop from
     * the press. The first row must be visible, and it does not take over while selecting,
     * refreshing, quick-searching or before the arrow frames load. The result is also stored as
     * the pull-down gesture's active flag.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if ((pullRefreshTracking) && 
            !activityController.isSelectionMode() && 
            (listView2.getFirstVisiblePosition() == 0) && 
            (ev.getY() - touchDownY >= touchSlop) && 
            (refreshState != 2) && 
            !activityController.isQuickSearchMode() && 
            (arrowDrawablesLoaded))
        {
            pullDownGesture.pullDownActive = true;
        }
        else
        {
            pullDownGesture.pullDownActive = false;
        }

        return pullDownGesture.pullDownActive;
    }

    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        boolean result = true;

        switch (ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            touchActive = false;
            break;
        default:
            break;
        }

        // Events whose action index isn't 0, such as a secondary pointer going down or up, are
        // dropped entirely.
        if (ev.getActionIndex() != 0)
        {
            result = false;
        }
        else
        {
            switch (ev.getActionMasked())
            {
            case MotionEvent.ACTION_DOWN:
                lastTouchedItemHash = 0;
                // On a press, reset the per-gesture bookkeeping before any gesture helper sees the
                // event.
                lastTouchY = touchDownY = ev.getY();
                ev.getX();
                downPoint.set((int)ev.getX(), (int)ev.getY());
                touchDown = true;

                // A press on the list in search results or quick search hides the soft keyboard.
                if (ConversationListContext.isSearchResult(conversationListContext) || activityController.isQuickSearchMode())
                {
                    View currentFocus = activity.getCurrentFocus();

                    if (currentFocus != null)
                    {
                        ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE:
                float f = ev.getY(0);
                // The delta between consecutive moves feeds the pull-down damping; for example, y
                // 300 then 312 gives pullDeltaY 12 and pullingDown false.
                pullDeltaY = f - lastTouchY;
                lastTouchY = f;
                pullingDown = pullDeltaY >= 0.0F ? false : true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchDown = false;
                // A release ends drag selection: -2 makes the next selectPosition start fresh, and
                // auto-scroll stops.
                lastSelectedPosition = -2;
                selectScroller.stop();
                break;
            }

            // Multi-select runs first, and if it consumes the event the rest are skipped.
            // Otherwise the non-short-circuit | makes pull-down, pull-up and the list's own
            // dispatch all see the event.
            result = multiSelectGesture.handleTouch(ev) ||
                    (pullDownGesture.handleTouch(ev) | pullUpGesture.handleTouch(ev) | super.dispatchTouchEvent(ev));
        }

        return result;
    }

    /**
     * Starts the refreshing display unless the list shows search results or is already refreshing
     * or hiding. A pull (byPull true) jumps straight to frame 45 and the spin. Otherwise the list
     * jumps to the top when not scrolling, and the arrow animates frames 1 to 45 over 300 ms
     * before spinning. Both paths then slide the header to translation 0 over 200 ms, with the
     * header padding at twice the translation.
     */
    public final void showRefreshing(boolean byPull)
    {
        if (!ConversationListContext.isSearchResult(conversationListContext) && !refreshing && !hideAnimating)
        {
            (new StringBuilder("showRefreshing byPull ")).append(byPull).append(" mLastNumber ").append(arrowFrame);
            // The start time lets hideSyncStatusBar keep the header up for at least 1500 ms.
            lastRefreshTimeMillis = AnimationUtils.currentAnimationTimeMillis();
            Analytics.trackRefresh();
            pullRefreshTracking = false;
            refreshState = 2;
            updateRefreshText();
            notifyStatusChanged(refreshState);
            refreshArrow.clearAnimation();

            if (!byPull)
            {
                if (!listView2.scrolling)
                {
                    listView2.setSelection(0);
                }

                arrowFrame = 1;
                refreshArrow.setRotation(0.0F);
                setArrowFrame(1);
                ValueAnimator valueanimator = ValueAnimator.ofInt(new int[] {
                        1, 45
                });
                valueanimator.setInterpolator(CubicInterpolator.DEFAULT);
                valueanimator.setDuration(300L);
                valueanimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    public void onAnimationUpdate(ValueAnimator valueanimator1)
                    {
                        int arrowFrame = (Integer)valueanimator1.getAnimatedValue();
                        setArrowFrame(arrowFrame);
                    }

                });
                valueanimator.addListener(new Animator.AnimatorListener()
                {
                    public void onAnimationCancel(Animator animator) {
                    }

                    public void onAnimationEnd(Animator animator) {
                        if (syncAnimation != null) {
                            refreshArrow.startAnimation(syncAnimation);
                            lastRefreshTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        }
                    }

                    public void onAnimationRepeat(Animator animator) {
                    }

                    public void onAnimationStart(Animator animator) {
                    }
                });
                valueanimator.start();
                refreshText.animate().alpha(1.0F).setDuration(300L).setInterpolator(CubicInterpolator.DEFAULT).start();
            }
            else
            {
                setArrowFrame(45);

                if (syncAnimation != null)
                {
                    refreshArrow.startAnimation(syncAnimation);
                }
            }

            ValueAnimator valueanimator1 = ValueAnimator.ofInt(new int[] {
                    (int)refreshHeader.getTranslationY(), 0
            });
            valueanimator1.setInterpolator(CubicInterpolator.DEFAULT);
            valueanimator1.setDuration(200L);
            valueanimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {

                public void onAnimationUpdate(ValueAnimator valueanimator)
                {
                    int i = ((Integer)valueanimator.getAnimatedValue())
                            .intValue();
                    refreshHeader.setTranslationY(i);
                    listView2.setHeaderPadding(i * 2);
                }

            });
            valueanimator1.start();
            // Set last. While it is true, repeat calls return early and the pull gesture skips
            // arrow and text updates.
            refreshing = true;
        }
    }

    /**
     * Animates the header closed. hideAnimating turns overlapping calls into no-ops, and only the
     * end of the padding animation returns the view to idle.
     */
    final void hideRefreshHeader()
    {
        if (hideAnimating)
        {
            return;
        }

        suppressArrowUpdates = false;
        hideAnimating = true;
        refreshArrow.clearAnimation();
        ValueAnimator valueanimator;
        long l;

        // A short pull rewinds the arrow frames to 1 at 4 ms per frame, so frame 30 takes 120 ms.
        // A pull that reached 45 instead plays frames 45 to 85 over 500 ms.
        if (arrowFrame < 45)
        {
            valueanimator = ValueAnimator.ofInt(new int[] {
                    arrowFrame, 1
            });
            l = arrowFrame * 4;
        }
        else
        {
            refreshArrow.setRotation(0.0F);
            valueanimator = ValueAnimator.ofInt(new int[] {
                    45, 85
            });
            l = 500L;
        }

        valueanimator.setInterpolator(CubicInterpolator.DEFAULT);
        valueanimator.setDuration(l);
        valueanimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            public void onAnimationUpdate(ValueAnimator valueanimator1)
            {
                if (!suppressArrowUpdates)
                {
                    int number = (Integer)valueanimator1.getAnimatedValue();
                    setArrowFrame(number);
                }
            }

        });
        valueanimator.start();
        refreshText.animate().setDuration(300L).setInterpolator(CubicInterpolator.DEFAULT).alpha(0.0F).start();
        refreshArrow.animate().setDuration(300L).setInterpolator(CubicInterpolator.DEFAULT).alpha(0.0F).start();

        // The padding shrinks to minus the header height, which hides the header completely.
        ValueAnimator valueanimator1 = ValueAnimator.ofInt(new int[] {
                listView2.headerView.getPaddingTop(), listView2.headerHeight * -1
        });
        valueanimator1.setInterpolator(CubicInterpolator.DEFAULT);
        valueanimator1.setDuration(300L);
        // Captured once, so the clip follows the padding relative to where it started.
        final int listVisibleTop = refreshHeader.clipOffset;
        valueanimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {

            public void onAnimationUpdate(ValueAnimator valueanimator)
            {
                int i = ((Integer)valueanimator.getAnimatedValue()).intValue();
                listView2.setHeaderPadding(i);
                refreshHeader.setClipBottom(listVisibleTop + i);

                // With a finger down, the header's position is left to the new pull.
                if (!touchDown)
                {
                    refreshHeader.setTranslationY(i / 2);
                }
            }
        });
        valueanimator1.addListener(new Animator.AnimatorListener()
        {
            public void onAnimationCancel(Animator animator)
            {
            }

            // The view returns to idle here, and the arrow is reset to frame 1 for the next pull.
            public void onAnimationEnd(Animator animator)
            {
                refreshing = false;
                hideAnimating = false;
                refreshState = 3;
                refreshArrow.setAlpha(0.0F);
                refreshHeader.setClipBottom(listView2.headerHeight);
                updateRefreshText();
                notifyStatusChanged(refreshState);
                setArrowFrame(1);
            }

            public void onAnimationRepeat(Animator animator)
            {
            }

            public void onAnimationStart(Animator animator)
            {
            }
        });
        // The padding animation starts 50 ms after the arrow and text begin fading.
        valueanimator1.setStartDelay(50L);
        valueanimator1.start();
    }

    /**
     * Always records the frame so the gesture code can compare against it, but swaps the drawable
     * only once the frames have loaded; the frame must be 0 to 85 to index the list built in the
     * constructor.
     */
    @TargetApi(16)
    final void setArrowFrame(int frame)
    {
        arrowFrame = frame;

        if (!arrowDrawablesLoaded)
        {
            return;
        }

        Drawable drawable = (Drawable)arrowDrawables.get(frame);
        Utils.setDrawable(refreshArrow, drawable);
    }

    /**
     * Rewrites the text and arrow visibility only when refreshState differs from the last call.
     * States 0 and 3 share a string, and only state 3 hides the arrow.
     */
    final void updateRefreshText()
    {
        if (lastRefreshState != refreshState)
        {
            if (0 == refreshState)
            {
                refreshText.setText(getResources().getString(0x7f0902b6));
                refreshArrow.setAlpha(1.0F);
            }
            else if (1 == refreshState)
            {
                refreshText.setText(getResources().getString(0x7f0902c8));
                refreshArrow.setAlpha(1.0F);
            }
            else if (2 == refreshState)
            {
                refreshText.setText(getResources().getString(0x7f0902b7));
                refreshArrow.setAlpha(1.0F);
            }
            else if (3 == refreshState)
            {
                refreshText.setText(getResources().getString(0x7f0902b6));
                refreshArrow.setAlpha(0.0F);
            }
        }

        lastRefreshState = refreshState;
    }

    /**
     * Hides only while refreshing, and keeps the header up at least 1500 ms from its start. For
     * example, a call 400 ms after the start posts the hide for 1100 ms later.
     */
    protected final void hideSyncStatusBar()
    {
        if (refreshing)
        {
            LogUtils.debug("ConversationListView", "ConversationListView hide sync status bar");
            long l = AnimationUtils.currentAnimationTimeMillis();

            if (l - lastRefreshTimeMillis >= 1500L)
            {
                hideRefreshHeader();
            }
            else
            {
                mHandler.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        hideRefreshHeader();
                    }
                }, 1500L - (l - lastRefreshTimeMillis));
            }
        }
    }
}
