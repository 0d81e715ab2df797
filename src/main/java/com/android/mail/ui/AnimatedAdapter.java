/*
 * Feeds a ConversationCursor into a SwipeableListView, with an optional footer as the last row,
 * and animates the removal, restoring and moving of conversation rows. Conversation ids sit in
 * deleting, undoing, swipe-deleting, swipe-undoing and last-deleting sets; getView checks them to
 * return a cached animating view, and otherwise binds an EditItemView holding a conversation item
 * and its leave-behind buttons. Delete and multi-move calls slide visible rows out, then collapse
 * the gaps with a ListViewCollapseRunner before calling the caller's done listener. Animator
 * callbacks drain the sets, and requestNotify holds data-set notifications until no animation
 * runs.
 */
package com.android.mail.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.SimpleCursorAdapter;

import com.android.bitmap.AltBitmapCache;
import com.android.bitmap.BitmapCache;
import com.android.bitmap.DecodeAggregator;
import com.android.mail.R;
import com.android.mail.adapter.AdapterChild;
import com.android.mail.adapter.AdapterParent;
import com.android.mail.analytics.Analytics;
import com.android.mail.browse.ConversationCursor;
import com.android.mail.browse.ConversationCursor$UnderlyingCursorWrapper;
import com.android.mail.browse.ConversationItemView;
import com.android.mail.browse.ConversationItemViewCoordinates$CoordinatesCache;
import com.android.mail.browse.ConversationListFooterView;
import com.android.mail.browse.EditItemView;
import com.android.mail.browse.SwipeableConversationItemView;
import com.android.mail.preferences.MailPrefs;
import com.android.mail.providers.Account;
import com.android.mail.providers.AccountObserver;
import com.android.mail.providers.Conversation;
import com.android.mail.providers.Folder;
import com.android.mail.providers.UIProvider;
import com.android.mail.utils.ClickUtil;
import com.android.mail.utils.EventTrigger;
import com.android.mail.utils.HardwareLayerEnabler;
import com.android.mail.utils.LogTag;
import com.android.mail.utils.LogUtils;
import com.android.mail.utils.Utils;
import com.android.mail.utils.view.TextViewWrapper;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class AnimatedAdapter extends SimpleCursorAdapter implements AdapterChild {
    public final BitmapCache mBitmapCache;
    public final DecodeAggregator mDecodeAggregator;
    /**
     * Shared across instances; -1 marks that the duration has not yet been read from resources, so
     * only the first adapter constructed reads it.
     */
    static int sAnimDuration = -1;
    private static final String LOG_TAG = LogTag.getTag();
    /**
     * The list this adapter fills; its visible range, child views and collapseRunner drive every
     * row animation here.
     */
    public final SwipeableListView mListView;
    private AdapterParent mParent;
    /**
     * Passed to every bound item and leave-behind; may be null, in which case getView applies no
     * folder-based button hiding.
     */
    Folder folder;
    /**
     * Returned for the footer position by getView and getItem; isEnabled for the footer defers to
     * this view.
     */
    View listFooter;
    /**
     * Called when a delete or multi-move finishes, either at the end of the gather animation or at
     * once when nothing animates; each new call replaces it.
     */
    SwipeableListView$ListItemsRemovedListener mDoneListener;
    /**
     * List positions, already converted from cursor positions with toListPosition, that the next
     * gather animation collapses; rebuilt by each delete or move call.
     */
    private List mGatherPositions;
    /**
     * Ids of visible conversations being deleted; getView gives them a height-collapse view, and
     * isEnabled reports them disabled until their animation ends.
     */
    final HashSet mDeletingItems = new HashSet<>();
    /**
     * Ids from delete calls not yet committed or cleared; commitLastDeletingItems turns those
     * still in the cursor into undoing items, and clearLastDeletingItems just drops them.
     */
    final ArrayList mLastDeletingItems = new ArrayList<>();
    /**
     * Ids being restored; getView checks this set first, so an id also marked deleting still gets
     * the undo view.
     */
    final HashSet mUndoingItems = new HashSet<>();
    /**
     * Ids that getView animates with a swipe followed by a height collapse; clearPendingItems does
     * not clear this set.
     */
    final HashSet mSwipeDeletingItems = new HashSet<>();
    /**
     * Ids that getView animates back with the reverse swipe only; clearPendingItems does not clear
     * this set either.
     */
    final HashSet mSwipeUndoingItems = new HashSet<>();
    /**
     * Conversation id to the SwipeableConversationItemView built for its animation; while an entry
     * exists getView returns that same view, so each animation starts only once per id.
     */
    final HashMap mConversationViews = new HashMap<>();
    final Handler mHandler;
    private final Animator.AnimatorListener mAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            // An animation starting while undos are pending empties all three delete sets, so
            // those ids stop counting as deleting for isEnabled and hasPendingAnimations.
            if (!mUndoingItems.isEmpty()) {
                mDeletingItems.clear();
                mLastDeletingItems.clear();
                mSwipeDeletingItems.clear();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Object target = null;
            // For a set, the first child supplies the target: the swipe animator for a swipe
            // delete, the height animator for a plain undo; the target is then checked to be a
            // ConversationItemView.
            if (animation instanceof AnimatorSet) {
                AnimatorSet set = (AnimatorSet) animation;
                target = ((ObjectAnimator) set.getChildAnimations().get(0)).getTarget();
            } else {
                ObjectAnimator objectAnimator = (ObjectAnimator) animation;
                target = objectAnimator.getTarget();
            }
            // Drop the finished item from each pending set; notify once a set runs empty.
            if (!mSwipeDeletingItems.isEmpty() && (target instanceof ConversationItemView)) {
                long itemId = ((ConversationItemView) target).mHeader.conversation.id;
                mSwipeDeletingItems.remove(itemId);
                // Forgetting the cached view lets a later getView for this id build and animate a
                // fresh view instead of returning the finished one.
                mConversationViews.remove(itemId);
                // Example: with swipe-deleted ids 5 and 7, the end for 5 only removes it; the end
                // for 7 empties the set, fires and clears any pending removed listener, and
                // requests a notify.
                if (mSwipeDeletingItems.isEmpty()) {
                    setRemovedListener(null);
                    requestNotify();
                }
            }
            if (!mDeletingItems.isEmpty() && (target instanceof ConversationItemView)) {
                long itemId = ((ConversationItemView) target).mHeader.conversation.id;
                mDeletingItems.remove(itemId);
                mConversationViews.remove(itemId);
                if (mDeletingItems.isEmpty()) {
                    setRemovedListener(null);
                    requestNotify();
                }
            }
            if (!mSwipeUndoingItems.isEmpty() && (target instanceof ConversationItemView)) {
                long itemId = ((ConversationItemView) target).mHeader.conversation.id;
                mSwipeUndoingItems.remove(itemId);
                mConversationViews.remove(itemId);
                if (mSwipeUndoingItems.isEmpty()) {
                    setRemovedListener(null);
                    requestNotify();
                }
            }
            if (!mUndoingItems.isEmpty() && (target instanceof ConversationItemView)) {
                long itemId = ((ConversationItemView) target).mHeader.conversation.id;
                mUndoingItems.remove(itemId);
                mConversationViews.remove(itemId);
                if (mUndoingItems.isEmpty()) {
                    setRemovedListener(null);
                    requestNotify();
                }
            }
            // Once every set is empty and no collapse is running, the activity is told the list
            // finished animating.
            if (!hasPendingAnimations()) {
                mActivity.onAnimatedView(mListView, AnimatedAdapter.this);
            }
        }
    };
    /**
     * Installed by commitLastDeletingItems; it runs when setRemovedListener replaces it, and then
     * requests a deferred refresh.
     */
    private final SwipeableListView$ListItemsRemovedListener mRemovedListener = new SwipeableListView$ListItemsRemovedListener() {
        @Override
        public final void onListItemsRemoved() {
            requestNotify();
        }
    };
    private final HashMap mPendingRemovals = Maps.newHashMap();
    private final Context mContext;
    final ControllableActivity mActivity;
    private final ConversationSelectionSet mSelectionSet;
    private final ActivityController mActivityController;
    private Account mAccount;
    private final Fragment mFragment;
    private final AnimatedAdapter$ConversationListListener mConversationListListener;
    private boolean mHasFooter;
    /**
     * Refreshes the list only when updateAccount reports that a setting relevant to rows changed.
     */
    final AccountObserver mAccountObserver = new AccountObserver() {
        @Override
        public final void onAccountChanged(Account account) {
            if (updateAccount(account)) {
                requestNotify();
            }
        }
    };
    public final ConversationItemViewCoordinates$CoordinatesCache mCoordinatesCache = new ConversationItemViewCoordinates$CoordinatesCache();
    /**
     * Set once the first slide-out of a delete starts with mSlideOutListener; if still false
     * afterwards, doDeleteAnim finishes at once because no gather would be triggered.
     */
    private boolean mAnimStarted = false;
    /**
     * Reset by each delete or move; counts target rows whose list position is not above the first
     * visible row.
     */
    public int mVisibleAnimCount = 0;
    /**
     * While true, notifyIfReady holds notifications back and getView does not reset flagged
     * recycled item views.
     */
    public boolean mAnimating = false;
    private boolean mAccountFlagOne;
    private boolean mAccountFlagTwo;
    /**
     * Starts true, so the first notifyIfReady call made while not animating sends a notification.
     */
    private boolean mNotifyPending = true;
    /**
     * Callbacks registered under key 0 run when the gather animation ends, such as restoring an
     * item's alpha after a move.
     */
    EventTrigger mEventTrigger = new EventTrigger();
    /**
     * Attached only to the first slide-out of a delete: its start marks the adapter animating and
     * blocks clicks, and its end launches the gather animation.
     */
    private Animation.AnimationListener mSlideOutListener
            = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            setAnimating(true);
            ClickUtil.blockClicks(ClickUtil.ANIMATION_BLOCK_TIME);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            doListGatherAnim();
        }
    };

    public AnimatedAdapter(Context context, ConversationCursor cursor,
                           ConversationSelectionSet selectionSet, ControllableActivity activity,
                           ActivityController controller, AnimatedAdapter$ConversationListListener listener,
                           SwipeableListView parentListView) {
        // newView and bindView are overridden, so the layout id and column mapping given here
        // neither build nor bind rows.
        super(context, -1, cursor, UIProvider.CONVERSATION_PROJECTION, null, 0);
        mContext = context;
        mSelectionSet = selectionSet;
        // The change flag from updateAccount is ignored here because nothing observes a freshly
        // built adapter yet.
        Account account = mAccountObserver.initialize(controller);
        updateAccount(account);
        mActivity = activity;
        mActivityController = controller;
        mFragment = controller.getParentFragment();
        mConversationListListener = listener;
        mHasFooter = false;
        mListView = parentListView;
        this.mBitmapCache = new AltBitmapCache(0, 0.1F);
        this.mDecodeAggregator = new DecodeAggregator();
        this.mHandler = new Handler();
        // Read once per process; later adapters reuse the static value.
        if(sAnimDuration == -1) {
        	Resources res = context.getResources();
        	sAnimDuration = res.getInteger(R.integer.swipe_deleted_conversation_view);
        	int alpha = res.getInteger(R.integer.leave_behind_anim);
        }
    }

    /**
     * Stores the given account and reports whether any setting that affects the list changed.
     */
    final boolean updateAccount(Account account) {
        boolean changed = false;
        // A missing previous account always counts as changed; otherwise any difference in uri,
        // account flag, capability 16384, list mode or useAccountFlag does.
        if (mAccount == null ||
                !mAccount.uri.equals(account.uri) ||
                mAccount.settings.accountFlag != account.settings.accountFlag ||
                mAccount.supportsCapability(16384) != account.supportsCapability(16384) ||
                mAccount.settings.listMode != account.settings.listMode ||
                mAccount.settings.useAccountFlag != account.settings.useAccountFlag) {
            changed = true;
        }
        mAccount = account;
        // Cached so each bind can pass these flags without querying the account again.
        mAccountFlagOne = mAccount.settings.accountFlag != 0;
        mAccountFlagTwo = mAccount.supportsCapability(16384);
        Analytics.getInstance();
        boolean swipeEnabled = account.settings.listMode == 1;
        Boolean.toString(swipeEnabled);
        Analytics.getInstance();
        Boolean.toString(account.settings.useAccountFlag);
        Analytics.getInstance();
        int displayMode = account.settings.displayMode;
        return changed;
    }

    /**
     * Adds one row for the footer: 20 cursor rows with a footer give a count of 21, with the
     * footer at position 20.
     */
    @Override
    public int getCount() {
        int count = super.getCount();
        if (mHasFooter) {
            count++;
        }
        LogUtils.isLoggable(3);
        return count;
    }

    /**
     * Turns last-deleted ids still found in the underlying cursor into undoing items; e.g. with
     * ids 3 and 8 where only 3 is still found, only 3 becomes undoing, and the list is cleared
     * either way.
     */
    public final void commitLastDeletingItems(final boolean animate) {
        boolean updated = false;
        if (!mLastDeletingItems.isEmpty()) {
            final ConversationCursor cursor = (ConversationCursor) getCursor();
            Iterator iterator = mLastDeletingItems.iterator();
            while (iterator.hasNext()) {
                long itemId = (Long) iterator.next();
                if (cursor.mUnderlyingCursor.getPositionForId(itemId) >= 0) {
                    mUndoingItems.add(itemId);
                    updated = true;
                }
            }
            mLastDeletingItems.clear();
        }
        // The notify is requested before mRemovedListener is installed; setRemovedListener first
        // fires any earlier pending listener, and the new one fires the next time any animation
        // set empties.
        if (updated) {
            requestNotify();
            setRemovedListener(mRemovedListener);
        }
    }

    /**
     * Ids are conversation ids from getItemId, with -1 for the footer.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * The footer uses type 1; while any animation is pending every other row gets -1, the ignore
     * type, so ListView does not recycle rows mid-animation.
     */
    @Override
    public int getItemViewType(int position) {
        return isFooterPosition(position) ? 1
                : hasPendingAnimations() ? -1
                : 0;
    }

    /**
     * Runs the delete animation for the visible conversations of the collection.
     */
    public void doDeleteAnim(Collection conversations, SwipeableListView$ListItemsRemovedListener listener) {
        doDeleteAnim(conversations, listener, mDeletingItems);
    }

    /**
     * Only conversations whose position lies in the visible range are recorded as deleting, but
     * every conversation still in the cursor gets a gather position and a slide-out attempt.
     */
    private void doDeleteAnim(Collection conversations,
                              SwipeableListView$ListItemsRemovedListener listener, HashSet deletingItems) {
        checkThread("doDeleteAnim");
        mDoneListener = listener;
        final int firstVisiblePosition = mListView.getFirstVisiblePosition();
        final int lastVisiblePosition = mListView.getLastVisiblePosition();
        mVisibleAnimCount = 0;
        for (Conversation conv : (Collection<Conversation>) conversations) {
            if (conv.position >= firstVisiblePosition && conv.position <= lastVisiblePosition) {
                mLastDeletingItems.add(conv.id);
                deletingItems.add(conv.id);
            }
        }
        // View modes 1 and 4 skip the slide-out, which leaves mAnimStarted false and so ends the
        // call at once.
        boolean skipSlideOut = getViewMode() == 1 || getViewMode() == 4;
        mAnimStarted = false;
        mGatherPositions = new ArrayList<>(conversations.size());
        // Example: deleting conversations whose position fields are 2 and 9, with rows 0 to 10
        // visible, records both ids, adds their list positions to the gather list and slides each
        // row out if its child view is an EditItemView.
        if (conversations.size() > 0 && !skipSlideOut) {
            for (Conversation conv : (Collection<Conversation>) conversations) {
                int cursorPosition = ((ConversationCursor) getCursor()).getConversationPosition(conv.id);
                if (cursorPosition != -1) {
                    int pos = mListView.toListPosition(cursorPosition);
                    mGatherPositions.add(pos);
                    doSlideOutAnim(pos);
                }
            }
        }
        // No slide-out started, so no gather will follow: the pending sets are cleared and the
        // done listener is called directly.
        if (!mAnimStarted) {
            clearPendingItems();
            mDoneListener.onListItemsRemoved();
        }
    }

    /**
     * Never throws: a call off the main looper is logged at debug level with an exception carrying
     * the stack, and a main-thread call is logged at verbose level.
     */
    private static void checkThread(String method) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Thread thisThread = Thread.currentThread();
            final String name = thisThread.getName();
            Exception e = new Exception("checkThread: " + name);
            LogUtils.d(LogUtils.TAG, e, "Call %s from wrong thread", method);
        } else {
            LogUtils.v(LogUtils.TAG, "checkThread: %s", method);
        }
    }

    /**
     * Runs an animation, depending on the mode, when one or more conversations
     * are being operated on.
     */
    public void doMultiMoveAnim(Collection conversations, SwipeableListView$ListItemsRemovedListener listener, final boolean hideCheckbox) {
        checkThread("doMultiMoveAnim");
        mVisibleAnimCount = 0;
        mDoneListener = listener;
        final SwipeableListView$ListItemsRemovedListener doneListener = listener;
        mGatherPositions = new ArrayList<>(conversations.size());
        // Rows are animated only when ViewMode.isListMode accepts the current mode; otherwise the
        // gather list stays empty and the listener is called at once.
        if (ViewMode.isListMode(getViewMode()) && conversations.size() > 0) {
            for (Conversation conv : (Collection<Conversation>) conversations) {
                final int cursorPosition = ((ConversationCursor) getCursor()).getConversationPosition(conv.id);
                if (cursorPosition != -1) {
                    final int pos = mListView.toListPosition(cursorPosition);
                    mGatherPositions.add(pos);
                    // Index into the list's children; ViewGroup.getChildAt returns null for an
                    // index outside the children, which fails the instanceof check below.
                    final int listPos = pos - mListView.getFirstVisiblePosition();
                    if (listPos >= 0) {
                        mVisibleAnimCount++;
                    }
                    if (mListView.getChildAt(listPos) instanceof EditItemView) {
                        final EditItemView childAt = (EditItemView) mListView.getChildAt(listPos);
                        if (childAt != null) {
                            // Restoring alpha to 1 is queued under key 0, which doListGatherAnim
                            // runs when the collapse ends.
                            if (hideCheckbox) {
                                mEventTrigger.addOneShotCallback(0, new Runnable() {
                                    @Override
                                    public void run() {
                                        childAt.setAlpha(1);
                                    }
                                });
                            }
                            AnimatedAdapter$ViewHolder vh = (AnimatedAdapter$ViewHolder) childAt.getTag();
                            // Flags the view so a later getView clears its animations and closes
                            // it, provided nothing is animating then.
                            vh.needsReset = true;
                        }
                    }
                }
            }
        }
        if (mGatherPositions.isEmpty() || (mGatherPositions.size() <= 0)) {
            clearPendingItems();
            doneListener.onListItemsRemoved();
        }
        else {
            // Unlike a delete, a move runs the gather straight away with no slide-out first.
            doListGatherAnim();
        }
    }

    /**
     * Converts a list position to a child index and slides that child out; a position without an
     * EditItemView child only affects the visible count.
     */
    private void doSlideOutAnim(int pos) {
        int position = pos - mListView.getFirstVisiblePosition();
        if (position >= 0) {
            mVisibleAnimCount++;
        }
        if (mListView.getChildAt(position) instanceof EditItemView) {
            EditItemView childAt = (EditItemView) mListView.getChildAt(position);
            if (childAt != null) {
                // Only the first started animation reports back to the slide-out listener.
                if (childAt.isClosed()) {
                    if (!mAnimStarted) {
                        DeleteItemAnimView.slideOutEditItem(childAt, mSlideOutListener);
                        mAnimStarted = true;
                    } else {
                        DeleteItemAnimView.slideOutEditItem(childAt, null);
                    }
                }
                else {
                    // An open item hides its leave-behind and slides only the conversation part
                    // out, then its left offset is set back to the rest position.
                    final ConversationItemView conversationItem = childAt.conversationItem;
                    final LeaveBehindItem leaveBehindItem = childAt.leaveBehindItem;
                    if (!mAnimStarted) {
                        DeleteItemAnimView.hideLeaveBehind(leaveBehindItem);
                        DeleteItemAnimView.slideOutConversationItem(conversationItem, mSlideOutListener);
                        mAnimStarted = true;
                    }
                    else {
                        DeleteItemAnimView.hideLeaveBehind(leaveBehindItem);
                        DeleteItemAnimView.slideOutConversationItem(conversationItem, null);
                    }
                    childAt.currentLeft = childAt.restLeft;
                }
                // Either way the view is flagged for a reset on a later getView.
                AnimatedAdapter$ViewHolder vh = (AnimatedAdapter$ViewHolder) childAt.getTag();
                vh.needsReset = true;
            }
        }
    }

    /**
     * Collapses the rows in mGatherPositions through a new ListViewCollapseRunner; storing it on
     * the list view lets hasPendingAnimations see it while it runs.
     */
    final void doListGatherAnim() {
        SwipeableListView lv = mListView;
        List positions = mGatherPositions;
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setAnimating(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Order: queued callbacks run first, then setAnimating(false), which may send a
                // held notify, then the non-swipe sets are cleared and the done listener runs.
                mEventTrigger.runCallbacks(0);
                setAnimating(false);
                clearPendingItems();
                mDoneListener.onListItemsRemoved();
            }
        };
        lv.collapseRunner = new ListViewCollapseRunner(lv, positions, listener);
        lv.collapseRunner.mInterpolator = CubicInterpolator.DEFAULT;
        lv.collapseRunner.start();
        lv.invalidate();
    }

    /**
     * Clears only the non-swipe sets; the swipe sets are drained by the animator listener instead.
     */
    final void clearPendingItems() {
        mLastDeletingItems.clear();
        mUndoingItems.clear();
        mDeletingItems.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The footer row, and any recycled footer view, is answered with listFooter rather than
        // with a conversation view.
        if (isFooterPosition(position)) {
            return listFooter;
        }
        else if (convertView instanceof ConversationListFooterView) {
            return listFooter;
        }
        else {
            final int pos = position + 0;
            View view = null;
            Utils.traceBeginSection("AA.getView");
            final ConversationCursor cursor = (ConversationCursor) getItem(pos);
            final Conversation conv = cursor.getConversation();
            ConversationCursor$UnderlyingCursorWrapper.checkCursor(cursor.mUnderlyingCursor);
            // The sets are checked in this order, so an id found in several gets the first match:
            // undo, swipe undo, delete, swipe delete.
            if (isUndoing(conv.id)) {
                view = getUndoingView(pos, conv, parent, false);
            }
            else if (mSwipeUndoingItems.contains(conv.id)) {
                view = getUndoingView(pos, conv, parent, true);
            }
            else if (isDeleting(conv.id)) {
                view = getDeletingView(pos, conv, parent, false);
            }
            else if (mSwipeDeletingItems.contains(conv.id)) {
                view = getDeletingView(pos, conv, parent, true);
            }
            else {
                // Any convertView other than a SwipeableConversationItemView, including null, is
                // treated as an EditItemView; a recycled SwipeableConversationItemView is returned
                // as is, without binding.
                if (!(convertView instanceof SwipeableConversationItemView)) {
                    EditItemView editItem = (EditItemView)convertView;
                    final Context context = mContext;
                    // A new or reset item is (re)inflated, reset and bound to the account.
                    if (convertView == null || ((AnimatedAdapter$ViewHolder) editItem.getTag()).needsReset) {
                        // Animations are cleared, alpha is restored and the item is closed only
                        // when nothing is animating, so a running collapse is not cut short.
                        if (convertView != null && ((AnimatedAdapter$ViewHolder) editItem.getTag()).needsReset
                                && !mAnimating) {
                            editItem.clearAnimation();
                            editItem.conversationItem.clearAnimation();
                            editItem.leaveBehindItem.clearAnimation();
                            editItem.setAlpha(1);
                            editItem.closeItem();
                        }
                        if (convertView == null) {
                            editItem = (EditItemView) EditItemView.inflate(mContext, R.layout.edit_item_view, null);
                        }
                        String accountName = mAccount.name;
                        editItem.conversationItem.bindAccountName(context, accountName);
                        editItem.setOnClosedListener(mListView.closedListener);
                    }
                    // A fresh holder with needsReset false is set on every bind, so each mark from
                    // a slide-out or move triggers at most one reset.
                    AnimatedAdapter$ViewHolder vh = new AnimatedAdapter$ViewHolder(this);
                    vh.needsReset = false;
                    editItem.setTag(vh);
                    ControllableActivity activity = mActivity;
                    Fragment fragment = mFragment;
                    AnimatedAdapter$ConversationListListener conversationListListener = mConversationListListener;
                    ConversationSelectionSet selectionSet = mSelectionSet;
                    Folder folder = this.folder;
                    int listMode = getListMode();
                    boolean useAccountFlag = shouldUseAccountFlag();
                    boolean messageListPrefOne = isMessageListPrefOne();
                    boolean messageListPrefTwo = isMessageListPrefTwo();
                    boolean accountFlagTwo = mAccountFlagTwo;
                    boolean accountFlagOne = mAccountFlagOne;
                    AnimatedAdapter adapter = this;
                    editItem.conversationItem.bind(conv, activity, fragment, conversationListListener, selectionSet, folder, listMode, useAccountFlag, messageListPrefOne, messageListPrefTwo, accountFlagTwo, accountFlagOne, adapter);
                    Account account = mAccount;
                    Folder leaveBehindFolder = this.folder;
                    int height = editItem.getHeight();
                    final ControllableActivity leaveBehindActivity = mActivity;
                    Fragment leaveBehindFragment = mFragment;
                    // True in fast-delete mode or when the controller's view mode is a search
                    // mode; it decides which leave-behind buttons show.
                    final boolean fastDeleteItemsSet = mActivityController.isFastDeleteMode() || ViewMode.isSearchMode(mActivityController.getViewMode().mode);
                    LeaveBehindItem leaveBehindItem = editItem.leaveBehindItem;
                    leaveBehindItem.adapter = this;
                    leaveBehindItem.folder = leaveBehindFolder;
                    leaveBehindItem.setData(conv);
                    // LeaveBehindItem's star names stand for the read action and its read names
                    // for the star action (buttons, icons and calls alike).
                    leaveBehindItem.isStarred = conv.read;
                    leaveBehindItem.isRead = conv.starred;
                    leaveBehindItem.selectedConversations = Conversation.toCollection(leaveBehindItem.conversation);
                    leaveBehindItem.contentView = leaveBehindItem.findViewById(R.id.leavebehind_item_content);
                    leaveBehindItem.activity = leaveBehindActivity;
                    leaveBehindItem.contentView.setOnClickListener(leaveBehindItem);
                    leaveBehindItem.contentView.setAlpha(1.0f);
                    leaveBehindItem.archiveText = (TextViewWrapper)leaveBehindItem.findViewById(R.id.leavebehind_delete_text);
                    leaveBehindItem.starButton = (TextViewWrapper)leaveBehindItem.findViewById(R.id.leavebehind_star_text);
                    leaveBehindItem.readButton = (TextViewWrapper)leaveBehindItem.findViewById(R.id.leavebehind_mark_read_text);
                    leaveBehindItem.deleteText = (TextViewWrapper)leaveBehindItem.findViewById(R.id.leavebehind_delete_always_text);
                    leaveBehindItem.moveText = (TextViewWrapper)leaveBehindItem.findViewById(R.id.leavebehind_change_folders_text);
                    // In that mode, server-search conversations hide the star, move, read and
                    // delete buttons, leaving archive; other conversations show all four.
                    // Otherwise folder type 4 hides star and folder capability 8 hides move.
                    if (fastDeleteItemsSet) {
                        if (conv.serverSearch) {
                            Utils.setViewsVisible(false, new View[]{leaveBehindItem.starButton, leaveBehindItem.moveText, leaveBehindItem.readButton, leaveBehindItem.deleteText});
                        }
                        else {
                            Utils.setViewsVisible(true, new View[]{leaveBehindItem.starButton, leaveBehindItem.moveText, leaveBehindItem.readButton, leaveBehindItem.deleteText});
                        }
                    }
                    else if (leaveBehindItem.folder != null) {
                        if (leaveBehindItem.folder.type == 4) {
                            Utils.setViewsVisible(false, new View[]{leaveBehindItem.starButton});
                        }
                        if (leaveBehindItem.folder.supportsCapability(8)) {
                            Utils.setViewsVisible(false, new View[]{leaveBehindItem.moveText});
                        }
                    }
                    leaveBehindItem.updateButtonBackgrounds();
                    leaveBehindItem.archiveText.setOnClickListener(leaveBehindItem);
                    leaveBehindItem.starButton.setOnClickListener(leaveBehindItem);
                    leaveBehindItem.readButton.setOnClickListener(leaveBehindItem);
                    leaveBehindItem.deleteText.setOnClickListener(leaveBehindItem);
                    leaveBehindItem.moveText.setOnClickListener(leaveBehindItem);
                    // The list fragment is looked up on every bind, by the controller's list tag,
                    // in the parent fragment's child fragment manager.
                    leaveBehindItem.fragmentManager = leaveBehindFragment.getChildFragmentManager();
                    leaveBehindItem.listFragment = (ConversationListFragment) leaveBehindItem.fragmentManager
                            .findFragmentByTag(AbstractActivityController.from(leaveBehindFragment).getListFragmentTag());
                    editItem.leaveBehindItem.setOnItemSelectListener(editItem);
                    // The list fragment holds a single button listener, so the item bound last
                    // receives its button events.
                    editItem.leaveBehindItem.listFragment.mButtonSelectListener = editItem;
                    editItem.conversationItem.setEditAnimHelper(mListView.editAnimHelper);
                    Utils.traceEndSection();
                    return editItem;
                }
                return convertView;
            }
            return view;
        }
    }

    /**
     * Drops last-deleted ids without undoing them; a refresh is requested only when there was
     * something to drop.
     */
    public final void clearLastDeletingItems() {
        boolean changed = false;
        if (!mLastDeletingItems.isEmpty()) {
            mLastDeletingItems.clear();
            changed = true;
        }
        if (changed) {
            requestNotify();
        }
    }

    /**
     * The footer has id -1; other rows use the cached conversation's id and fall back to the
     * cursor's id column when nothing is cached or the move fails.
     */
    @Override
    public long getItemId(int position) {
        if (isFooterPosition(position)) {
            return -1L;
        }
        final int pos = position + 0;
        final ConversationCursor cursor = (ConversationCursor) getCursor();
        if (cursor != null && cursor.moveToPosition(pos)) {
            final Conversation conv = cursor.getCachedConversation();
            if (conv != null) {
                return conv.id;
            }
        }
        return super.getItemId(pos);
    }

    /**
     * Records the row position on the conversation, then builds the view once per id and starts
     * its animation; later calls return the cached view until the animation end removes it.
     */
    private View getDeletingView(int position, final Conversation conv, ViewGroup parent, boolean swipe) {
        conv.position = position;
        SwipeableConversationItemView itemView = (SwipeableConversationItemView) mConversationViews.get(conv.id);
        if (itemView == null) {
            itemView = createConversationView(position, parent, conv);
            Animator.AnimatorListener listener = mAnimatorListener;
            ObjectAnimator xAnim;
            Animator animator;
            // A swipe delete plays the horizontal swipe and then the height collapse; a plain
            // delete only collapses the height.
            if (swipe) {
                xAnim = itemView.conversationItemView.createSwipeAnimation(false);
                ObjectAnimator y = itemView.conversationItemView.createHeightAnimation(false);
                AnimatorSet set = new AnimatorSet();
                animator = set;
                set.playSequentially(xAnim, y);
            } else {
                animator = itemView.conversationItemView.createHeightAnimation(false);
            }
            animator.addListener(listener);
            animator.start();
        }
        return itemView;
    }

    private View getUndoingView(int position, final Conversation conv, ViewGroup parent,
                                boolean swipe) {
        conv.position = position;
        SwipeableConversationItemView itemView = (SwipeableConversationItemView) mConversationViews.get(conv.id);
        if (itemView == null) {
            itemView = createConversationView(position, parent, conv);
            final Animator.AnimatorListener listener = mAnimatorListener;
            Animator undoAnim;
            // A swipe undo replays only the swipe inward; a plain undo grows the height while
            // fading alpha from 0 to 1 at the same time, on a hardware layer for the duration.
            if (swipe) {
                undoAnim = itemView.conversationItemView.createSwipeAnimation(true);
            }
            else {
                final ConversationItemView itemView2 = itemView.conversationItemView;
                ObjectAnimator y = itemView2.createHeightAnimation(true);
                final Animator alpha = ObjectAnimator.ofFloat(itemView2, "alpha", 0f, 1f);
                alpha.setDuration(ConversationItemView.ANIMATION_DURATION);
                alpha.setInterpolator(new DecelerateInterpolator(2));
                AnimatorSet undoSet = new AnimatorSet();
                undoAnim = undoSet;
                undoSet.playTogether(y, alpha);
                undoSet.addListener(new HardwareLayerEnabler(itemView2));
            }
            undoAnim.addListener(listener);
            undoAnim.start();
        }
        return itemView;
    }

    /**
     * Every row the cursor adapter creates is a SwipeableConversationItemView; binding happens in
     * createConversationView and getView, so bindView does nothing.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        String accountName = mAccount.name;
        View itemView;
        itemView = new SwipeableConversationItemView(context);
        return itemView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }

    /**
     * With a null convertView, CursorAdapter.getView moves the cursor to the position, then calls
     * newView and the empty bindView; it throws if the cursor cannot move there.
     */
    private SwipeableConversationItemView createConversationView(int position, ViewGroup parent,
                                                                 Conversation conv) {
        SwipeableConversationItemView view = (SwipeableConversationItemView)
                super.getView(position, null, parent);
        view.setEditAnimHelper(mListView.editAnimHelper);
        ConversationItemView convItem = view.conversationItemView;
        Utils.traceBeginSection("reset");
        convItem.setAlpha(1f);
        convItem.setTranslationX(0f);
        Utils.traceEndSection();
        ControllableActivity activity = mActivity;
        Fragment fragment = mFragment;
        AnimatedAdapter$ConversationListListener listener = mConversationListListener;
        ConversationSelectionSet set = mSelectionSet;
        Folder fldr = folder;
        int listMode = getListMode();
        boolean useAccountFlag = shouldUseAccountFlag();
        boolean isMessageListPrefOne = isMessageListPrefOne();
        boolean isMessageListPrefTwo = isMessageListPrefTwo();
        boolean accountFlagTwo = mAccountFlagTwo;
        boolean accountFlagOne = mAccountFlagOne;
        AnimatedAdapter adapter = this;

        Context context = mContext;
        String accountName = mAccount.name;
        view.conversationItemView.bindAccountName(context, accountName);
        view.conversationItemView.bind(conv, activity, fragment, listener, set, fldr, listMode, useAccountFlag, isMessageListPrefOne, isMessageListPrefTwo, accountFlagTwo, accountFlagOne,
                adapter);
        // getDeletingView and getUndoingView check this cache before starting any animation.
        mConversationViews.put(conv.id, view);
        return view;
    }

    /**
     * Without an account, list mode 1 is assumed.
     */
    private int getListMode() {
        return (mAccount != null) ? mAccount.settings.listMode
                : 1;
    }

    /**
     * Without an account, the account flag is used.
     */
    private boolean shouldUseAccountFlag() {
        return mAccount == null || mAccount.settings.useAccountFlag;
    }

    /**
     * Read from MailPrefs on each bind, so a preference change shows on the next bind.
     */
    private boolean isMessageListPrefOne() {
        return MailPrefs.get(mContext).isMessageListPrefOne();
    }

    private boolean isMessageListPrefTwo() {
        return MailPrefs.get(mContext).isMessageListPrefTwo();
    }

    /**
     * For the footer position this returns the footer view itself, not a cursor.
     */
    @Override
    public Object getItem(int position) {
        return (isFooterPosition(position)) ? listFooter : super.getItem(position + 0);
    }

    private boolean isDeleting(long conv) {
        return mDeletingItems.contains(conv);
    }

    private boolean isUndoing(long conv) {
        return mUndoingItems.contains(conv);
    }

    /**
     * Only the final index can be the footer, and only while mHasFooter is set.
     */
    private boolean isFooterPosition(int position) {
        return mHasFooter && (position == getCount() - 1);
    }

    /**
     * Replaces the pending listener, first notifying the previous one.
     */
    private void setRemovedListener(SwipeableListView$ListItemsRemovedListener listenerIn) {
        // Example: after commitLastDeletingItems installs mRemovedListener and an animation set
        // later empties, this call fires it, which requests a notify, and leaves no pending
        // listener.
        if (mPendingRemovedListener != null) {
            mPendingRemovedListener.onListItemsRemoved();
        }
        mPendingRemovedListener = listenerIn;
    }

    /**
     * Rows can be disabled while they animate, so not all items are enabled.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Rows in the non-swipe deleting or undoing sets are disabled; membership in the swipe sets
     * does not disable a row.
     */
    @Override
    public boolean isEnabled(int position) {
        return isFooterPosition(position) ? listFooter.isEnabled() : !isDeleting(getItemId(position)) && !isUndoing(getItemId(position));
    }

    private SwipeableListView$ListItemsRemovedListener mPendingRemovedListener;

    /**
     * Notifies only on a real change, since the footer alters getCount and which position is the
     * footer.
     */
    public final void setHasFooter(boolean hasFooter){
        if (mHasFooter != hasFooter) {
            mHasFooter = hasFooter;
            requestNotify();
        }
    }

    public final void removePendingRemoval(long id) {
        if (!mPendingRemovals.isEmpty() && mPendingRemovals.containsKey(id)) {
            mPendingRemovals.remove(id);
        }
    }

    /**
     * Example: with every set empty but the collapse runner still running, this returns true; it
     * turns false only when all four sets are empty and no runner is running.
     */
    public final boolean hasPendingAnimations() {
        boolean pendingAnimations = true;
        if (mUndoingItems.isEmpty() && mSwipeUndoingItems.isEmpty() && mDeletingItems.isEmpty() && mSwipeDeletingItems.isEmpty()) {
            if (!(mListView.collapseRunner
                    != null && mListView.collapseRunner.running)) {
                pendingAnimations = false;
            }
        }
        return pendingAnimations;
    }

    @Override
    public String toString() {
        return "{" + super.toString() + " mUndoingItems=" + mUndoingItems + " mSwipeUndoingItems=" + mSwipeUndoingItems + " mDeletingItems=" + mDeletingItems + " mSwipeDeletingItems=" + mSwipeDeletingItems + " mLastDeletingItems=" + mLastDeletingItems + "}";
    }

    /**
     * Turning animation off sends any notification held back while it was on.
     */
    public final void setAnimating(boolean isAnimating) {
        mAnimating = isAnimating;
        notifyIfReady();
    }

    /**
     * Marks a refresh as wanted; it goes out now, or at the next setAnimating(false) call.
     */
    public final void requestNotify() {
        mNotifyPending = true;
        notifyIfReady();
    }

    /**
     * Notifies observers when a notification is pending and no animation is running.
     */
    private void notifyIfReady() {
        LogUtils.v(LOG_TAG, "onReadyToNotifyDataSetChanged aboutNotify %b isAnimating %b", mNotifyPending, mAnimating);
        if (mNotifyPending && !mAnimating) {
            notifyDataSetChanged();
            // Cleared only after notifying, so a request made during an animation survives until
            // the animation ends.
            mNotifyPending = false;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        checkThread("notifyDataSetChanged");
        super.notifyDataSetChanged();
    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
    }

    @Override
    public void changeCursorAndColumns(Cursor cursor, String[] from, int[] to) {
        super.changeCursorAndColumns(cursor, from, to);
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        checkThread("swapCursor");
        return super.swapCursor(cursor);
    }

    /**
     * Read from the controller on each call; it decides whether delete and move rows animate.
     */
    public final int getViewMode() {
        return mActivityController.getViewMode().mode;
    }

    /**
     * Link to the parent adapter required by AdapterChild; it is only stored and returned here.
     */
    @Override
    public final AdapterParent getParent() {
        return mParent;
    }

    @Override
    public final void setParent(AdapterParent parent) {
        mParent = parent;
    }
}
