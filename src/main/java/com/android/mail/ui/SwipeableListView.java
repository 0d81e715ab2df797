package com.android.mail.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.android.mail.R;
import com.android.mail.adapter.AdapterUtils;
import com.android.mail.adapter.HeaderShadowAdapter;
import com.android.mail.browse.EditItemView;
import com.android.mail.browse.EditItemView$OnClosedListener;
import com.android.mail.providers.Account;
import com.android.mail.providers.Conversation;
import com.android.mail.providers.EditAnimHelper;
import com.android.mail.providers.Folder;

import java.util.Collection;

/**
 * The conversation list. Its first row is a spacer header whose top padding the pull-to-refresh
 * gesture opens. It tells its rows apart from its own scrolling: a touch that starts as a
 * vertical scroll sets swiping, and rows ignore it; a horizontal drag is left to the row. While a
 * row stands open, a touch elsewhere closes it. A collapse runner, when set, draws the list.
 */
public class SwipeableListView extends ListView implements AbsListView.OnScrollListener {
    public ListViewCollapseRunner collapseRunner;
    public final EditAnimHelper editAnimHelper = new EditAnimHelper();
    public View headerView;
    public int headerHeight;
    /** True while the list scrolls (a drag or a fling). */
    public boolean scrolling;
    /** Called by each row when it settles closed; the list then stops holding touches for it. */
    public final EditItemView$OnClosedListener closedListener = new EditItemView$OnClosedListener() {
        @Override
        public void onClosed() {
            openItem = findOpenItem();
        }
    };
    private final GestureDetector gestureDetector;
    private OverScrollListener overScrollListener;
    private AbsListView.OnScrollListener scrollListener;
    private ConversationSelectionSet selectionSet;
    private boolean swipeEnabled = true;
    private boolean swiping;
    private boolean gestureClassified;
    private EditItemView openItem;

    /**
     * Marker for the fragment that is told of swiped rows.
     */
    public interface ListItemSwipedListener {
    }

    public SwipeableListView(Context context) {
        this(context, null);
    }

    public SwipeableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The first step past the touch slop decides what the whole gesture is.
                if (!gestureClassified) {
                    gestureClassified = true;
                    swiping = !swipeEnabled || Math.abs(dy) >= Math.abs(dx);
                }
                return false;
            }
        });
        // The spacer starts fully above the list: its top padding is minus its height.
        headerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, this, false);
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        headerView.setPadding(0, -headerHeight, 0, 0);
        addHeaderView(headerView, null, false);
    }

    public void setSwipeListener(SwipeableListView$SwipeListener listener) {
    }

    public void setSwipedListener(ListItemSwipedListener listener) {
    }

    public void setOverScrollListener(OverScrollListener listener) {
        overScrollListener = listener;
    }

    /** Off while a fling runs; the next touch turns it on again. */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setSelectionSet(ConversationSelectionSet set) {
        selectionSet = set;
    }

    public void setCurrentAccount(Account account) {
    }

    public void setCurrentFolder(Folder folder) {
    }

    /** Rows show the checked (activated) state only where a row stays open beside the list. */
    public void setActivatedEnabled(boolean enabled) {
        if (!enabled) {
            clearChoices();
        }
    }

    public final boolean isSwiping() {
        return swiping;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // The list keeps itself as the registered listener to track scrolling, and forwards.
        scrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        scrolling = scrollState != SCROLL_STATE_IDLE;
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, first, visibleCount, totalCount);
        }
    }

    private EditItemView findOpenItem() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditItemView && !((EditItemView) child).isClosed()) {
                return (EditItemView) child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            swipeEnabled = true;
            swiping = false;
            gestureClassified = false;
            openItem = findOpenItem();
            // A touch outside the open row closes it and goes to no row.
            if (openItem != null && getItemViewAt(ev) != openItem) {
                openItem.animateToRest();
                gestureDetector.onTouchEvent(ev);
                return true;
            }
        }
        gestureDetector.onTouchEvent(ev);
        if (openItem != null || (gestureClassified && !swiping)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        // A finished touch leaves no swipe state behind for the next one's first checks.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            gestureClassified = false;
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a row stands open the list neither scrolls nor clicks.
        if (openItem != null && !openItem.isClosed()) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** The row under the event, or null. */
    public final View getItemViewAt(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        return position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
    }

    public final AnimatedAdapter getAnimatedAdapter() {
        return (AnimatedAdapter) AdapterUtils.findAdapter(getAdapter(), AnimatedAdapter.class);
    }

    /** Maps a position of the conversation adapter to a position of this list. */
    public final int toListPosition(int position) {
        return AdapterUtils.convertPosition(getAdapter(), getAnimatedAdapter(), position);
    }

    /**
     * Opens the spacer header by the given top padding. With no rows, the empty view moves down
     * with the header's visible bottom.
     */
    public void setHeaderPadding(int padding) {
        headerView.setPadding(0, padding, 0, 0);
        if (getChildCount() - getHeaderViewsCount() - getFooterViewsCount() == 0 && getEmptyView() != null) {
            getEmptyView().setPadding(0, Math.max(0, padding + headerHeight), 0, 0);
        }
    }

    /**
     * Marks the visible rows of the given conversations; they play their read animation when the
     * edit animation ends.
     */
    public void notifyChildrenWaitForAnim(Collection conversations) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditItemView) {
                EditItemView child = (EditItemView) getChildAt(i);
                for (Conversation conversation : (Collection<Conversation>) conversations) {
                    if (child.conversationItem.mHeader != null
                            && conversation.id == child.conversationItem.mHeader.conversation.id) {
                        child.conversationItem.aboutToStartReadAnim();
                    }
                }
            }
        }
    }

    /**
     * Runs the shared progress from 0 to 121 (entering edit mode) or back over 300 ms, redrawing
     * the visible rows each frame. The adapter holds its notifications meanwhile.
     */
    public void doEditAnim(boolean enter) {
        editAnimHelper.progress = enter ? 0 : EditAnimHelper.MAX_PROGRESS;
        ValueAnimator anim = ValueAnimator.ofInt(editAnimHelper.progress,
                enter ? EditAnimHelper.MAX_PROGRESS : 0);
        anim.setInterpolator(CubicInterpolator.DEFAULT);
        anim.setDuration(300L);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                editAnimHelper.progress = (Integer) animation.getAnimatedValue();
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i) instanceof EditItemView) {
                        ((EditItemView) getChildAt(i)).conversationItem.invalidate();
                    }
                }
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                editAnimHelper.animating = true;
                AnimatedAdapter adapter = getAnimatedAdapter();
                if (adapter != null) {
                    adapter.setAnimating(true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                editAnimHelper.animating = false;
                AnimatedAdapter adapter = getAnimatedAdapter();
                if (adapter != null) {
                    adapter.requestNotify();
                    adapter.setAnimating(false);
                }
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i) instanceof EditItemView) {
                        com.android.mail.browse.ConversationItemView item =
                                ((EditItemView) getChildAt(i)).conversationItem;
                        if (item.isAboutToStartReadAnim()) {
                            item.startReadAnimation();
                        }
                    }
                }
            }
        });
        anim.start();
    }

    @Override
    protected void layoutChildren() {
        // A focused open row is told that the list lays it out, so losing focus here keeps it open.
        View focus = findFocus();
        EditItemView focused = focus instanceof EditItemView ? (EditItemView) focus : null;
        if (focused != null) {
            focused.setInListViewLayout(true);
        }
        super.layoutChildren();
        if (focused != null) {
            focused.setInListViewLayout(false);
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        int checked = getCheckedItemPosition();
        boolean hadSelection = selectionSet != null && !selectionSet.isEmpty();
        boolean result = super.performItemClick(view, position, id);
        // With a selection, a click does not move the checked row.
        if (hadSelection && checked != INVALID_POSITION) {
            setItemChecked(checked, true);
        }
        AnimatedAdapter adapter = getAnimatedAdapter();
        if (adapter != null) {
            adapter.clearLastDeletingItems();
        }
        return result;
    }

    /**
     * While a collapse runs, the runner draws the list and asks for the next frame; the runner is
     * dropped once it has finished.
     */
    @Override
    public void draw(Canvas canvas) {
        if (collapseRunner != null) {
            boolean finished = collapseRunner.advanceAnimation();
            collapseRunner.draw(canvas);
            invalidate();
            if (finished) {
                collapseRunner = null;
            }
            return;
        }
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An adapter with a header shadow draws it at the top of its first row while on screen.
        HeaderShadowAdapter shadowAdapter = (HeaderShadowAdapter) AdapterUtils.findAdapter(getAdapter(), HeaderShadowAdapter.class);
        if (shadowAdapter != null && ((Adapter) shadowAdapter).getCount() > 0) {
            int position = AdapterUtils.convertPosition(getAdapter(), (Adapter) shadowAdapter, 0);
            if (position >= getFirstVisiblePosition() && position <= getLastVisiblePosition()) {
                canvas.save();
                canvas.translate(0f, getChildAt(position - getFirstVisiblePosition()).getTop());
                shadowAdapter.drawShadow(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * A finger may pull the list up to 150dp past either end (the list springs back on release):
     * the pull past the last row is what loads more.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int rangeX,
            int rangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, rangeX, rangeY, maxOverScrollX,
                isTouchEvent ? (int) (150 * getResources().getDisplayMetrics().density) : maxOverScrollY,
                isTouchEvent);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (overScrollListener != null) {
            overScrollListener.onOverScroll();
        }
    }
}
