/*
 * Shows one mailbox's conversations in a swipeable list, with a header (title, quick-search bar,
 * account/folder/sent-filter popups) and a bottom action bar that takes over in selection mode.
 * onCreate reads the list context from the arguments, onCreateView finds and wires the views, and
 * onActivityCreated builds the adapter chain (AnimatedAdapter inside ServerSearchAdapter inside a
 * MergedAdapter) and registers account, folder, cursor and view-mode observers that onDestroyView
 * later removes. updateCursorState is the central refresh: it picks the footer state, sets up the
 * empty view, swaps the controller's cursor into the adapter and restores scroll state. Reads,
 * stars, deletes and moves go through the ConversationUpdater, and moves can play an overlay
 * animation added to the WindowManager. Several static helpers let the numbered listener classes
 * reach the fragment's package-private state.
 */
package com.android.mail.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.email.provider.EmailProvider;
import com.android.mail.ConversationListContext;
import com.android.mail.R;
import com.android.mail.adapter.AdapterPosition;
import com.android.mail.adapter.AdapterUtils;
import com.android.mail.adapter.DrawerItem;
import com.android.mail.analytics.Analytics;
import com.android.mail.browse.ConversationCursor;
import com.android.mail.browse.ConversationCursorOperationListener$OperationHelper;
import com.android.mail.browse.ConversationItemView;
import com.android.mail.browse.ConversationItemViewModel;
import com.android.mail.browse.ConversationListFooterView;
import com.android.mail.browse.EditItemView;
import com.android.mail.browse.EmlTempFileDeletionService;
import com.android.mail.browse.MergedAdapter;
import com.android.mail.browse.ToggleableItem;
import com.android.mail.preferences.AccountPreferences;
import com.android.mail.providers.Account;
import com.android.mail.providers.AccountObserver;
import com.android.mail.providers.AllAccountObserver;
import com.android.mail.providers.Contact;
import com.android.mail.providers.ContactsHelper;
import com.android.mail.providers.ContactsHelper$OnContactUpdateListener;
import com.android.mail.providers.Conversation;
import com.android.mail.providers.Folder;
import com.android.mail.providers.FolderObserver;
import com.android.mail.providers.MailAppProvider;
import com.android.mail.providers.Settings;
import com.android.mail.providers.SpecialContactsHelper;
import com.android.mail.providers.UIProvider;
import com.android.mail.providers.UIProvider$CursorStatus;
import com.android.mail.providers.UIProvider$SyncStatus;
import com.android.mail.utils.ClickUtil;
import com.android.mail.utils.EventTrigger;
import com.android.mail.utils.EventTrigger$CallbackState;
import com.android.mail.utils.LogTag;
import com.android.mail.utils.LogUtils;
import com.android.mail.utils.Utils;
import com.android.mail.widget.RoundCornerListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The fragment is its own listener for long presses, SearchView callbacks, ConversationListView
 * status changes and view-mode changes. onActivityCreated registers the view-mode listener and
 * onDestroyView removes it; onResume and onPause add and remove the status listener.
 */
public final class ConversationListFragment extends ListFragment implements AdapterView.OnItemLongClickListener,
        SearchView.OnQueryTextListener, SearchView.OnSuggestionListener, ConversationListView$OnStatusChangeListener,
        SwipeableListView.ListItemSwipedListener, ViewMode.ModeChangeListener {
    /**
     * Direction passed to doConversationListMoveAnim. BACK picks mMoveAnimBackListener and
     * animates an EditItemView row; FORWARD picks mMoveAnimForwardListener and gathers a snapshot
     * of the rows.
     */
    static final int BACK = 0;
    static final int FORWARD = 1;

    /**
     * Static, so every instance shares it; onActivityCreated sets it from Utils.isTablet. It
     * selects single-choice mode and makes list mode clear the checked row.
     */
    static boolean mIsTablet;
    static final String sLogTag = LogTag.getTag();
    /**
     * Loaded in onCreate from the timestamp update interval resource. onStart posts
     * mShowListRunnable after this many milliseconds and onStop removes it.
     */
    static int mListRefreshDelay = 0;
    /**
     * -1 means not yet loaded. The first onActivityCreated reads it from resources, and because
     * the field is static, later instances reuse that value.
     */
    static long mSlideDuration = -1L;
    // View to display the folder name
    private TextView mFolderNameView;
    /**
     * Created on first use and reused, so repeated attempts to move conversations from several
     * accounts show the same toast instead of creating a new one each time.
     */
    private Toast mFolderMoveToast;
    Folder mFolder;
    ControllableActivity mActivity;
    public ActivityController mController;
    ConversationListCallbacks mCallbacks;
    ConversationListView mConversationListView;
    ConversationListMoveAnimView mMoveAnimView;
    private RelativeLayout mTopBarLayout;
    public SwipeableListView mListView;
    TextView mActionButtonThree;
    TextView mActionButtonFour;
    private RelativeLayout mHeaderLayout;
    RelativeLayout mSearchContainer;
    private View mFetchingIndicator;
    View mAccountSwitchButton;
    private View mAccountBadgeView;
    TextView mAccountNameView;
    View mFolderSwitchButton;
    private TextView mFolderNameLabel;
    /**
     * Guard shared by the search open and close animations: openSearch and closeAnim do nothing
     * while it is true. Outside selection mode it also makes onListItemClick ignore taps.
     * clearAnimating resets it.
     */
    boolean mIsAnimating;
    private boolean mIs24HourClock;
    boolean mTransitionGoingAway;
    /**
     * Set once in onActivityCreated from mAllAccountObserver.initialize.
     */
    Account[] mAccounts;
    private ConversationListContext mListContext;
    ServerSearchAdapter mServerSearchAdapter;
    public AnimatedAdapter mListAdapter;
    private ConversationListFooterView mFooterView;
    private View mEmptyListContainer;
    private TextView mEmptyIconView;
    private ErrorListener mErrorListener;
    private FolderObserver mFolderObserver;
    View mComposeButton;
    Button mLeftActionButton;
    Button mRightActionButton;
    TextView mAccountDisplayName;
    private View mSearchIcon;
    private TextView mSearchStatusText;
    private TextView mSelectionCountView;
    private View mSearchBar;
    EditText mSearchEditText;
    private TextWatcher mSearchTextWatcher;
    TextView mSearchClearView;
    ImageView mSearchIconView;
    View mSearchCloseView;
    CheckBox mSentFilterCheckbox;
    private View mContactInfoContainer;
    TextView mContactNameView;
    private TextView mContactAddressView;
    private View mSearchSelectionLayout;
    private TextView mSearchOptionOne;
    private TextView mSearchOptionTwo;
    private TextView mSearchOptionThree;
    TextView mNavButtonOne;
    TextView mNavButtonTwo;
    TextView mNavButtonThree;
    TextView mActionButtonOne;
    TextView mActionButtonTwo;
    PopupWindow mPopupWindow;
    /**
     * Set by animateDelete together with mDeletingCount, just before the adapter's delete
     * animation starts.
     */
    DestructiveAction mPendingAction;
    /**
     * Right edge of the search box at full width. 0 means not measured yet, so openAnim, closeAnim
     * and setFolder measure it, together with mSentFilterWidth, when either one is still 0.
     */
    private int mSearchBarRightEdge;
    /**
     * Measured width of the sent-filter checkbox. It is how far the search box shrinks or grows
     * when the checkbox slides in or out.
     */
    int mSentFilterWidth;
    /**
     * Target right edge of the search box in doSentFilterButtonAnim, that is, its current right
     * edge minus or plus mSentFilterWidth.
     */
    private int mSentFilterTargetX;
    /**
     * Final X translation of the sent-filter checkbox in doSentFilterButtonAnim: minus the filter
     * width when appending, plus the width when removing.
     */
    private int mSentFilterOffsetX;
    View mSentFilterView;
    RoundCornerListView mSentFilterList;
    ConversationListFragment$SentFilterAdapter mSentFilterAdapter;
    private View mSentFilterHeader;
    public ConversationListFragment$OnButtonSelectListener mButtonSelectListener;
    public ConversationListFragment$ShowErrorToastListener mErrorToastListener;
    WindowManager mWindowManager;
    private DataSetObserver mCursorObserver;
    private int mTopBarHeight;
    ConversationListFragment$ShowConversationHandler mShowConversationHandler;
    public ConversationUpdater mConversationUpdater;
    /**
     * Hash code of the cursor last passed to the adapter, or 0 when there was none.
     * updateCursorState compares it to spot a re-delivered cursor instance.
     */
    private int mCursorHash;
    private AlphaAnimation mFadeInAnim;
    private AlphaAnimation mFadeOutAnim;
    private Animation.AnimationListener mFadeOutAnimListener;
    ConversationListFragment$SearchSelectionAdapter mSearchSelectionAdapter;
    View mAccountDrawerView;
    View mFolderDrawerView;
    RoundCornerListView mAccountList;
    RoundCornerListView mFolderList;
    SingleFolderSelectionDialog$MailMoveAnimListener mMailMoveAnimListener;
    private ConversationItemView mEditingItemView;
    Button mCancelButton;
    ConversationSelectionSet mSelectionSet;
    View mEmptyView;
    Account mAccount;
    Button mThirdActionButton;
    private TextView mEmptyTitleView;
    private TextView mEmptySubtitleView;
    private View mEmptyProgressView;
    /**
     * Created when the fragment is constructed, so it posts to that thread's looper. It carries
     * mShowListRunnable and the delayed quick-search reopen.
     */
    final Handler mHandler = new Handler();
    boolean mAnyUnread = false;
    boolean mAnyStarred = false;
    /**
     * Created in onCreate; onStart posts it after mListRefreshDelay and onStop removes it.
     */
    Runnable mShowListRunnable = null;
    /**
     * Last status code reported by ConversationListView, starting at 3. onStatusChanged acts only
     * when the code changes, and updateCursorState resets the empty view's padding unless the code
     * is 2.
     */
    int mStatusCode = 3;
    /**
     * Holds one-shot callbacks under trigger id 0. List clicks attach it to a row's state change,
     * showFolderSelectionDialog queues the dialog on it, and the forward move animation fires it
     * with runCallbacks(0).
     */
    private EventTrigger mEventTrigger = new EventTrigger();
    private ContactsHelper$OnContactUpdateListener mContactUpdateListener = new ConversationListFragment$1(this);
    private final AccountObserver mAccountObserver = new ConversationListFragment$2(this);
    private final AllAccountObserver mAllAccountObserver = new ConversationListFragment$3(this);
    long mLastClickedId = -1L;
    /**
     * Makes restoreListState apply the stored scroll state only once for each fragment instance.
     */
    private boolean mRestoredListState = false;
    /**
     * Set to the length of the keyword that openAnim puts back into the search box, which is where
     * openAnim also places the text cursor.
     */
    int mSearchCursorPos = 0;
    private View.OnClickListener mClickListener = new ConversationListFragment$11(this);
    private Animator.AnimatorListener mOpenAnimListener = new ConversationListFragment$12(this);
    private Animator.AnimatorListener mCloseAnimListener = new ConversationListFragment$13(this);
    private View.OnClickListener mSearchOptionClickListener = new ConversationListFragment$14(this);
    /**
     * DrawerItem rows for the account popup. initAccountDrawer rebuilds the list with the combined
     * account first.
     */
    private List mAccountItems = new ArrayList<>();
    /**
     * DrawerItem rows for the folder popup, one for each entry of the search selection string
     * array.
     */
    private List mFolderItems = new ArrayList<>();
    /**
     * -1 until a row is chosen. initAccountDrawer calls setSelectedAccountPosition with -1 and
     * force true on its first run, which shows the "all accounts" label.
     */
    int mSelectedAccountPosition = -1;
    int mSelectedFolderPosition = -1;
    /**
     * Lets showConversationAsync run only one background fetch at a time.
     * clearFetchingConversation resets it.
     */
    boolean mIsFetchingConversation = false;
    private final AnimatedAdapter$ConversationListListener mListConversationListener = new ConversationListFragment$25(this);
    /**
     * Starts true. When it is false and the cursor turns up empty, updateCursorState sets it back
     * to true, leaves selection mode and removes mLayoutChangeListener.
     */
    boolean mNeedsRefresh = true;
    View.OnLayoutChangeListener mLayoutChangeListener = new ConversationListFragment$26(this);
    final SwipeableListView$ListItemsRemovedListener mItemsRemovedListener = new ConversationListFragment$27(this);
    /**
     * Pixel offset of the first visible row, saved by saveListPosition and handed to
     * setSelectionFromTop by restoreListPosition.
     */
    int mSavedListTop = 0;
    int mSavedListPosition = 0;
    /**
     * Number of conversations in the latest animateDelete call. restoreListPosition uses it to
     * shift the saved position.
     */
    int mDeletingCount = 0;
    private ArrayList mSentFilterItems = new ArrayList<>();
    /**
     * Index into mSentFilterItems. It is -1 until initSentFilterPopup sets it to 0;
     * getSentFilterMode maps 1 to mode 4 and any other value to mode 2.
     */
    int mSentFilterIndex = -1;
    private final ConversationSetObserver mSelectionSetObserver = new ConversationListFragment$31(this);
    /**
     * Vertical end point handed to the BACK move animation view through setFinalTargetY.
     */
    float mFinalTargetY = 0.0F;
    /**
     * Cached result of getClipBottom. 0 means not yet computed.
     */
    private float mClipBottomValue = 0.0F;
    private ConversationListMoveAnimView.ConversationListMoveAnimListener mMoveAnimForwardListener = new ConversationListFragment$41(this);
    private ConversationListMoveAnimView.ConversationListMoveAnimListener mMoveAnimBackListener = new ConversationListFragment$42(this);

    /**
     * The force argument is not passed on; the call uses false, so the account label changes only
     * when position differs from mSelectedAccountPosition.
     */
    static void selectAccountPosition(ConversationListFragment fragment, int position, boolean force) {
        fragment.setSelectedAccountPosition(position, false);
    }

    /**
     * Stores the keyword on the controller and starts the quick search. The empty view is then
     * attached only when there is no cursor or it has no rows, so a list that has rows never shows
     * it.
     */
    static void applyQuickSearchKeyWord(ConversationListFragment fragment, String keyWord) {
        fragment.mController.setQuickSearchKeyWord(keyWord);
        fragment.mController.startQuickSearch();
        Cursor cursor = fragment.getConversationCursor();
        fragment.mListView.setEmptyView(cursor != null && cursor.getCount() != 0 ? null : fragment.mEmptyView);
    }

    /**
     * Always returns false. Resetting the flag lets the next showConversationAsync start a new
     * fetch.
     */
    static boolean clearFetchingConversation(ConversationListFragment fragment, boolean value) {
        fragment.mIsFetchingConversation = false;
        return false;
    }

    /**
     * Needs at least one laid-out child, because getChildAt(0) returns null on an empty list. It
     * saves both the adapter position and the pixel top of the first visible row.
     */
    static void saveListPosition(ConversationListFragment fragment) {
        fragment.mSavedListTop = fragment.mListView.getChildAt(0).getTop();
        fragment.mSavedListPosition = fragment.mListView.getFirstVisiblePosition();
    }

    static void restoreListPosition(ConversationListFragment fragment) {
        // The saved position is corrected by the deleted rows above the first visible one: those
        // not counted in mVisibleAnimCount. Example: first visible position 20, 3 rows deleted, 1
        // of them at or below position 20 gives 20 - (3 - 1) = 18, at the saved pixel offset.
        fragment.mListView.setSelectionFromTop(
                fragment.mSavedListPosition - (fragment.mDeletingCount - fragment.mListAdapter.mVisibleAnimCount),
                fragment.mSavedListTop);
    }

    /**
     * Always uses a 300 ms animation, whatever duration is passed. openSearch drops the call while
     * another search animation is running.
     */
    static void openSearchAnimated(ConversationListFragment fragment, int duration) {
        fragment.openSearch(300);
    }

    /**
     * Shows one of three dropdown popups: 0 is the account drawer under the account switch, 1 the
     * folder drawer under the folder switch, and 2 the sent-filter list under its checkbox. Any
     * other value shows nothing. One PopupWindow is created lazily and reused, and its content
     * view is swapped on each call.
     */
    static void showDrawerPopup(ConversationListFragment fragment, int which) {
        fragment.notifyButtonSelect();
        // Nothing is shown unless the activity window has focus; showAsDropDown needs the anchor's
        // window to be attached and active.
        if (fragment.mActivity.hasWindowFocus()) {
            if (fragment.mPopupWindow == null) {
                fragment.mPopupWindow = new PopupWindow(fragment.getActivity(), null);
            }
            // The background drawable is set on every call together with the focus and
            // outside-touch flags, so tapping outside the popup dismisses it.
            fragment.mPopupWindow.setBackgroundDrawable(fragment.getActivity().getResources()
                    .getDrawable(android.R.color.transparent));
            fragment.mPopupWindow.setClippingEnabled(false);
            fragment.mPopupWindow.setFocusable(true);
            fragment.mPopupWindow.setOutsideTouchable(true);
            // Both layout modes are ViewGroup.LayoutParams.WRAP_CONTENT, so the popup takes the
            // size of its content.
            fragment.mPopupWindow.setWindowLayoutMode(-2, -2);
            // The dismiss listener receives which, so it knows which popup closed.
            fragment.mPopupWindow.setOnDismissListener(new ConversationListFragment$20(fragment, which));
            switch (which) {
                case 0:
                    fragment.mPopupWindow.setContentView(fragment.mAccountDrawerView);
                    fragment.mPopupWindow.update();
                    fragment.mPopupWindow.showAsDropDown(fragment.mAccountSwitchButton,
                            fragment.getResources().getDimensionPixelOffset(R.dimen.search_popup_x),
                            fragment.getResources().getDimensionPixelOffset(R.dimen.search_popup_y));
                    break;
                case 1:
                    fragment.mPopupWindow.setContentView(fragment.mFolderDrawerView);
                    fragment.mPopupWindow.update();
                    fragment.mPopupWindow.showAsDropDown(fragment.mFolderSwitchButton,
                            fragment.getResources().getDimensionPixelOffset(R.dimen.search_popup_x),
                            fragment.getResources().getDimensionPixelOffset(R.dimen.search_popup_y));
                    break;
                case 2:
                    fragment.mPopupWindow.setContentView(fragment.mSentFilterView);
                    fragment.mPopupWindow.update();
                    fragment.mPopupWindow.showAsDropDown(fragment.mSentFilterCheckbox,
                            fragment.getResources().getDimensionPixelOffset(R.dimen.sent_filter_popup_x),
                            fragment.getResources().getDimensionPixelOffset(R.dimen.sent_filter_popup_y), 3);
                    break;
                default:
                    break;
            }
        }
    }

    static boolean clearAnimating(ConversationListFragment fragment, boolean value) {
        fragment.mIsAnimating = false;
        return false;
    }

    /**
     * getItem returns the cursor moved to position. The conversation takes that row index, is
     * checked in the list, and is then passed to the callbacks and the conversation view listener
     * in that order. A null cursor only logs.
     */
    static void viewConversation(ConversationListFragment fragment, int position) {
        LogUtils.i(sLogTag, "ConversationListFragment.viewConversation(%d)", Integer.valueOf(position));
        ConversationCursor cursor = (ConversationCursor) fragment.mListAdapter.getItem(position);
        if (cursor == null) {
            LogUtils.e(sLogTag, "unable to open conv at cursor pos=%s cursor=%s getPositionOffset=%s", position, cursor, 0);
        } else {
            Conversation conversation = cursor.getConversation();
            conversation.position = cursor.getPosition();
            fragment.selectConversation(conversation.position, true);
            fragment.mCallbacks.onConversationSelected(conversation, false);
            fragment.mActivity.getConversationViewListener(fragment).onConversationViewed();
        }
    }

    /**
     * The sent-filter list has a non-selectable header, so the header count is subtracted. For
     * example, with one header a tap at position 2 gives index 1 and mode 4. Tapping the current
     * entry does nothing.
     */
    static void onSentFilterItemClick(ConversationListFragment fragment, int position) {
        int index = position - fragment.mSentFilterList.getHeaderViewsCount();
        if (index != fragment.mSentFilterIndex) {
            fragment.mSentFilterIndex = index;
            fragment.mController.setSentFilterMode(fragment.getSentFilterMode(), true);
        }
    }

    /**
     * True when the current cursor is tagged as a remote or a local search result, false when
     * there is no cursor.
     */
    static boolean isShowingSearchResults(ConversationListFragment fragment) {
        boolean result = false;
        ConversationCursor cursor = fragment.getConversationCursor();
        if (cursor != null) {
            if ((Boolean) cursor.getTagValue("tag-remote-search", Boolean.valueOf(false))
                    || (Boolean) cursor.getTagValue("tag-local-search", Boolean.valueOf(false))) {
                result = true;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Returns the SwipeableListView found in onCreateView, so ListFragment callers work with the
     * swipeable list.
     */
    @Override
    public final ListView getListView() {
        return mListView;
    }

    /**
     * Always returns true, which consumes the long press so no click follows it. Only conversation
     * rows show the hint toast.
     */
    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long itemId) {
        if (view instanceof ConversationItemView) {
            Toast.makeText(getActivity(), R.string.long_press_hint, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * The account, query and folder go into a nested bundle under "conversation-list". onCreate
     * reads that same key back through ConversationListContext.forBundle.
     */
    public static ConversationListFragment newInstance(ConversationListContext viewContext) {
        ConversationListFragment fragment = new ConversationListFragment();
        Bundle args = new Bundle(1);
        Bundle contextBundle = new Bundle();
        contextBundle.putParcelable("account", viewContext.account);
        contextBundle.putString("query", viewContext.searchQuery);
        contextBundle.putParcelable("folder", viewContext.folder);
        args.putBundle("conversation-list", contextBundle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * In selection mode the header title items are hidden. In the conversation list the folder
     * name, search icon, account name, right and compose buttons follow the mode and the search
     * status text is hidden; the message list always hides the title items and shows the status
     * text outside selection mode. Search view mode then overrides both: contact info is shown and
     * compose and right are hidden in either mode.
     */
    private void updateActionBarVisibility(boolean selectionMode) {
        int visibility;
        if (selectionMode) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        if (isConversationListTag()) {
            mFolderNameView.setVisibility(visibility);
            mSearchIcon.setVisibility(visibility);
            mAccountDisplayName.setVisibility(visibility);
            mRightActionButton.setVisibility(visibility);
            mComposeButton.setVisibility(visibility);
            mSearchStatusText.setVisibility(View.GONE);
        } else if (isMessageListTag()) {
            mFolderNameView.setVisibility(View.GONE);
            mSearchIcon.setVisibility(View.GONE);
            mAccountDisplayName.setVisibility(View.GONE);
            mRightActionButton.setVisibility(visibility);
            mComposeButton.setVisibility(visibility);
            mSearchStatusText.setVisibility(visibility);
        }
        if (isSearchViewMode()) {
            mContactInfoContainer.setVisibility(View.VISIBLE);
            mComposeButton.setVisibility(View.GONE);
            mRightActionButton.setVisibility(View.GONE);
        } else {
            mContactInfoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The host must implement ControllableActivity. The cast runs after the log line whatever the
     * host is, so any other activity fails at the cast.
     */
    @Override
    public final void onAttach(Activity activity) {
        if (!(activity instanceof ControllableActivity)) {
            LogUtils.e(sLogTag, "ConversationListFragment expects only a ControllableActivity tocreate it. Cannot proceed.");
        }
        mActivity = (ControllableActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded once for the process because the field is static.
        if (mSlideDuration < 0L) {
            mSlideDuration = mActivity.getResources().getInteger(R.integer.conv_item_view_cab_anim_duration);
        }
        // The quick-search keyword and mode are restored before anything reads them, since the
        // quick-search check further down depends on them.
        if (savedInstanceState != null) {
            mController.setQuickSearchKeyWord(savedInstanceState.getString("saved-quick-search-key-word"));
            mController.setQuickSearchMode(savedInstanceState.getBoolean("saved-quick-search-mode"));
        }
        // Each observer returns the current value and keeps watching the controller until
        // onDestroyView unregisters it.
        mAccount = mAccountObserver.initialize(mController);
        mAccounts = mAllAccountObserver.initialize(mController);
        // The controller serves as both the conversation list callbacks and the error listener, so
        // getConversationCursor returns null until this line.
        mCallbacks = mController;
        mErrorListener = mController;
        Context context = mActivity.getActivityContext();
        mFooterView = (ConversationListFooterView) LayoutInflater.from(context).inflate(R.layout.conversation_list_footer_view, null);
        mFooterView.setClickListener(mActivity);
        mErrorToastListener = mFooterView;
        // The footer is the error-toast listener. Enabling the toast here lets the first error in
        // updateCursorState show one.
        if (mErrorToastListener != null) {
            mErrorToastListener.setShowErrorToast(true);
        }
        // The cursor may still be null. The adapter is built with whatever exists now, and
        // updateCursorState swaps in later cursors.
        ConversationCursor cursor = getConversationCursor();
        mListAdapter = new AnimatedAdapter(mActivity.getApplicationContext(), cursor, mActivity.getSelectedSet(this),
                mActivity, mController, mListConversationListener, mListView);
        mListAdapter.listFooter = mFooterView;
        mServerSearchAdapter = new ServerSearchAdapter(context, mListAdapter);
        // Both branches merge a subject header adapter with the server search adapter. Only the
        // header adapter and the indexer class differ between the message list tag and the others.
        if (isMessageListTag()) {
            MergedAdapter adapter = new MergedAdapter();
            ConversationListFragment$1RawSubjectHeaderAdapter topAdapter = new ConversationListFragment$1RawSubjectHeaderAdapter(this);
            adapter.setAdapters(new MergedAdapter.ListSpinnerAdapter[]{topAdapter, mServerSearchAdapter});
            mListView.setAdapter(adapter);
            mConversationListView.setIndexer(new ConversationListFragment$6(this, topAdapter));
        } else {
            MergedAdapter adapter = new MergedAdapter();
            ConversationListFragment$2RawSubjectHeaderAdapter topAdapter = new ConversationListFragment$2RawSubjectHeaderAdapter(this);
            adapter.setAdapters(new MergedAdapter.ListSpinnerAdapter[]{topAdapter, mServerSearchAdapter});
            mListView.setAdapter(adapter);
            mConversationListView.setIndexer(new ConversationListFragment$30(this, topAdapter));
        }
        // The same selection set that was given to the adapter, so the list view and the adapter
        // share selection state.
        mSelectionSet = mActivity.getSelectedSet(this);
        mListView.setSelectionSet(mSelectionSet);
        // The footer stays hidden until updateCursorState decides from the cursor state whether to
        // show it.
        mListAdapter.setHasFooter(false);
        mConversationListView.activity = mActivity;
        mConversationListView.footerView = mFooterView;
        mFolderObserver = new ConversationListFragment$4(this);
        mFolderObserver.initialize(mActivity.getFolderController(this));
        // The cursor observer is registered under this fragment's tag, the same tag
        // getConversationCursor uses. onDestroyView unregisters it with that tag.
        mCursorObserver = new ConversationListFragment$ConversationCursorObserver(this, (byte) 0);
        mConversationUpdater = mActivity.getConversationUpdater(this);
        mConversationUpdater.registerConversationListObserver(mCursorObserver, getTag());
        mActivity.getApplicationContext().getResources();
        mIsTablet = Utils.isTablet();
        // The current view mode is applied once before the fragment listens for later changes, so
        // the header matches the mode right away.
        onViewModeChanged(mController.getViewMode().mode);
        mController.getViewMode().addListener(this);
        mShowConversationHandler = new ConversationListFragment$ShowConversationHandler(this, (byte) 0);
        // The hash is recorded so the next updateCursorState can tell whether it receives the same
        // cursor instance again.
        mCursorHash = cursor == null ? 0 : cursor.hashCode();
        // A cursor marked as needing a refresh is synced as soon as the fragment attaches to it.
        if (cursor != null && cursor.refreshRequired) {
            cursor.sync();
        }
        // A saved choice mode overrides the default for the device. Checked items restored with
        // the list state are cleared.
        int choiceMode = getChoiceModeFor(mIsTablet);
        if (savedInstanceState != null) {
            choiceMode = savedInstanceState.getInt("choice-mode-key", choiceMode);
            if (savedInstanceState.containsKey("list-state")) {
                mListView.clearChoices();
            }
        }
        setChoiceMode(choiceMode);
        // The empty view is detached here; updateEmptyState and applyQuickSearchKeyWord attach it
        // again only when the list is really empty.
        mListView.setEmptyView(null);
        setFolder(mActivity.getFolderController(this).getCurrentFolder());
        updateCursorState();
        // Starts EmlTempFileDeletionService with its delete-all action each time the fragment's
        // activity is created.
        Intent intent = new Intent("com.draberen.email.action.DELETE_ALL");
        intent.setClass(getActivity(), EmlTempFileDeletionService.class);
        getActivity().startService(intent);
        if (!mActivity.isFinishing()) {
            // A pending toast operation is cleared before it is shown, so it is shown only once
            // even if this method runs again.
            ToastBarOperation operation = mActivity.getPendingToastOperation();
            if (operation != null) {
                mActivity.setPendingToastOperation((ToastBarOperation) null);
                mActivity.showToastBarOperation(this, operation);
            }
            if (mController.isQuickSearchMode()) {
                // After a restore in quick-search mode, the search bar is reopened 500 ms later.
                mHandler.postDelayed(new ConversationListFragment$5(this), 500L);
            }
            // The popups are built only for an activity that is not finishing; the account drawer
            // reads every account from mAllAccountObserver.
            initAccountDrawer();
            initFolderDrawer();
            initSentFilterPopup();
        }
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        // Fragment.onViewStateRestored exists only from API 17, so older platforms skip the super
        // call.
        if (Build.VERSION.SDK_INT >= 17) {
            super.onViewStateRestored(savedInstanceState);
        }
        // Outside quick-search mode the search box is emptied, so text restored with the view
        // state does not remain.
        if (!mController.isQuickSearchMode()) {
            mSearchEditText.setText("");
        }
    }

    /**
     * Starts the fade only while the mask is visible; mFadeOutAnimListener is attached to
     * mFadeOutAnim.
     */
    final void fadeOutClearButton() {
        if (mSearchCloseView.getVisibility() == View.VISIBLE) {
            mSearchCloseView.startAnimation(mFadeOutAnim);
        }
    }

    /**
     * The mask is enabled and made visible before the fade-in starts, so the animation plays on a
     * shown view.
     */
    final void showClearButton() {
        mSearchCloseView.setEnabled(true);
        mSearchCloseView.setVisibility(View.VISIBLE);
        mSearchCloseView.startAnimation(mFadeInAnim);
    }

    /**
     * Leaves quick-search mode on the controller, hides the keyboard for the search box, then
     * plays the 300 ms close animation. closeAnim does nothing while another search animation
     * runs.
     */
    public final void closeSearch(boolean fromBackKey) {
        mController.exitQuickSearch();
        ((InputMethodManager) mActivity.getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
        closeAnim(300L);
    }

    /**
     * Builds an ACTION_INSERT intent for the raw-contact directory type with the email address
     * pre-filled.
     */
    public static Intent createInsertContactIntent(String address) {
        Intent intent = new Intent("android.intent.action.INSERT");
        intent.putExtra("email", address);
        intent.setType("vnd.android.cursor.dir/raw_contact");
        return intent;
    }

    /**
     * Each search option label shows the action that would flip the contact's current state: add
     * or remove VIP, block or unblock, and add to contacts or already in contacts. The controller
     * must have a search contact.
     */
    final void updateContactButtons() {
        SpecialContactsHelper contactsHelper = SpecialContactsHelper.getInstance(getActivity());
        Contact contact = mController.getSearchContact();
        boolean isVip = contactsHelper.isVip(contact.address);
        boolean isBlocked = contactsHelper.isBlocked(contact.address);
        boolean isInBook = ContactsHelper.getInstance(mSearchOptionThree.getContext())
                .hasContact(mController.getSearchContact().address);
        mSearchOptionOne.setText(getResources().getString(isVip ? R.string.remove_vip : R.string.add_vip));
        mSearchOptionTwo.setText(getResources().getString(isBlocked ? R.string.unblock_contact : R.string.block_contact));
        mSearchOptionThree.setText(isInBook ? R.string.contact_in_book : R.string.add_to_contacts);
    }

    /**
     * Action buttons fade to 0 outside selection mode, 1 with a selection and 0.3 with an empty
     * selection. The nav buttons take the opposite, 1 or 0. Only the third nav button carries a
     * listener: the open listener when entering selection mode and the close listener when leaving
     * it.
     */
    private void updateBottomBar(boolean selectionMode, boolean hasSelected, boolean animate) {
        float actionAlpha;
        if (!selectionMode) {
            actionAlpha = 0.0F;
        } else if (hasSelected) {
            actionAlpha = 1.0F;
        } else {
            actionAlpha = 0.3F;
        }
        doAlphaAnim(mActionButtonOne, actionAlpha, null, animate);
        doAlphaAnim(mActionButtonTwo, actionAlpha, null, animate);
        doAlphaAnim(mActionButtonThree, actionAlpha, null, animate);
        doAlphaAnim(mActionButtonFour, actionAlpha, null, animate);
        float navAlpha = !selectionMode ? 1.0F : 0.0F;
        doAlphaAnim(mNavButtonOne, navAlpha, null, animate);
        doAlphaAnim(mNavButtonTwo, navAlpha, null, animate);
        doAlphaAnim(mNavButtonThree, navAlpha, selectionMode ? mOpenAnimListener : mCloseAnimListener, animate);
        updateActionBarVisibility(selectionMode);
        int visibility = selectionMode ? View.VISIBLE : View.GONE;
        mCancelButton.setVisibility(visibility);
        mSelectionCountView.setVisibility(visibility);
        // In the conversation list the left button shows outside selection mode and the third
        // button stays hidden. The message list and search view never show the left button and
        // show the third one outside selection mode.
        if (isConversationListTag()) {
            mLeftActionButton.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
            mThirdActionButton.setVisibility(View.GONE);
        } else if (isMessageListTag() || isSearchViewMode()) {
            mLeftActionButton.setVisibility(View.GONE);
            mThirdActionButton.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Without animation the listener's start and end are still called, with a null animator,
     * before and after the alpha is set. Any listener used here must therefore accept a null
     * animator.
     */
    private void doAlphaAnim(View view, float alpha, Animator.AnimatorListener listener, boolean animate) {
        if (animate) {
            view.animate().alpha(alpha).setDuration(200L).setInterpolator(CubicInterpolator.EASE_OUT).setListener(listener)
                    .start();
        } else {
            if (listener != null) {
                listener.onAnimationStart(null);
            }
            view.setAlpha(alpha);
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }

    /**
     * Enabling while the controller is already in selection mode does nothing, so the selection is
     * not cleared twice. Any running select scroll is stopped first. When leaving, the count
     * resets to the zero text and the star and read icons go back to their defaults. The selection
     * set is cleared either way.
     */
    public final void setSelectionMode(boolean enabled, boolean hasSelected) {
        if (!enabled || !mController.isSelectionMode()) {
            if (mConversationListView.selectScroller.scrolling) {
                mConversationListView.selectScroller.stop();
            }
            if (!enabled && mSelectionCountView != null) {
                mSelectionCountView.setText(Utils.formatPlural(getActivity(), R.plurals.action_bar_select_messages, 0));
                updateSelectionState(!enabled);
            }
            updateBottomBar(enabled, hasSelected, true);
            mSearchEditText.setEnabled(!enabled);
            // The search box is disabled and dimmed to 0.6 alpha during selection mode.
            mSearchEditText.setAlpha(enabled ? 0.6F : 1.0F);
            mSelectionSet.clear();
            mController.setEditMode(enabled);
            mListView.doEditAnim(enabled);
        }
    }

    /**
     * Returns the controller's selection mode state, or false before onCreateView has set the
     * controller.
     */
    public final boolean isSearchMode() {
        return mController == null ? false : mController.isSelectionMode();
    }

    /**
     * With 0 selected messages all four action buttons are disabled and dimmed to 0.3. With any
     * selected, buttons two and three are enabled, button one unless the folder type is 4, and
     * button four unless the folder is type 8. mFolder must be set whenever the count is above 0.
     */
    public final void updateSelectionButtons() {
        int count = mSelectionSet.getMessageCount();
        // The count text is updated only while the fragment is resumed.
        if (isResumed()) {
            String selected = Utils.formatPlural(getActivity(), R.plurals.action_bar_select_messages, count);
            mSelectionCountView.setText(selected);
        }
        if (count == 0) {
            mActionButtonOne.setEnabled(false);
            mActionButtonTwo.setEnabled(false);
            mActionButtonThree.setEnabled(false);
            mActionButtonFour.setEnabled(false);
            mActionButtonOne.setAlpha(0.3F);
            mActionButtonTwo.setAlpha(0.3F);
            mActionButtonThree.setAlpha(0.3F);
            mActionButtonFour.setAlpha(0.3F);
        } else if (count > 0) {
            if (mFolder.type != 4) {
                mActionButtonOne.setEnabled(true);
                mActionButtonOne.setAlpha(1.0F);
            }
            if (!mFolder.isType(8)) {
                mActionButtonFour.setAlpha(1.0F);
                mActionButtonFour.setEnabled(true);
            }
            mActionButtonTwo.setEnabled(true);
            mActionButtonThree.setEnabled(true);
            mActionButtonTwo.setAlpha(1.0F);
            mActionButtonThree.setAlpha(1.0F);
        }
        updateSelectionState(false);
    }

    /**
     * mAnyUnread becomes true when any selected conversation is not starred, and mAnyStarred when
     * any is read. With no selection, or when disable is true, both are true. For example, two
     * starred conversations, one of them read, give the favorite icon on button two and the
     * mark-as-unread icon on button one.
     */
    public final void updateSelectionState(boolean disable) {
        if (mSelectionSet.size() > 0 && !disable) {
            Collection selection = mSelectionSet.values();
            mAnyUnread = false;
            mAnyStarred = false;
            for (Conversation conversation : (Collection<Conversation>) selection) {
                if (!conversation.starred) {
                    mAnyUnread = true;
                }
                if (conversation.read) {
                    mAnyStarred = true;
                }
            }
        } else {
            mAnyUnread = true;
            mAnyStarred = true;
        }
        mActionButtonTwo.setBackgroundResource(mAnyUnread ? R.drawable.ic_unfavorite : R.drawable.ic_favorite);
        // Button one's icon is left alone when there is no folder or the folder type is 4.
        if (mFolder != null && mFolder.type != 4) {
            mActionButtonOne.setBackgroundResource(mAnyStarred ? R.drawable.ic_mark_as_unread : R.drawable.ic_mark_as_read);
        }
    }

    /**
     * Builds the updater's batch action for the delete button id over the same selection and
     * passes both on to performDestructiveAction.
     */
    public final void deleteConversations(int action, Collection selection) {
        Settings settings = mAccount.settings;
        performDestructiveAction(R.id.delete_button, selection, mConversationUpdater.getBatchAction(R.id.delete_button, selection));
    }

    /**
     * The whole selection is handed to the updater's delete together with the prebuilt action.
     */
    public final void performDestructiveAction(int actionId, Collection selection, DestructiveAction action) {
        LogUtils.d(sLogTag, "About to remove %d converations", Integer.valueOf(selection.size()));
        mConversationUpdater.delete(actionId, selection, action, true, false);
    }

    /**
     * Rows are told to wait for their animation before the read flags change. A conversation whose
     * size is above 1 is expanded through the cursor into its thread members, and each of them
     * gets the flag. For example, a 3-message thread plus one single message sends 4 conversations
     * to markConversationsRead, and then the list is refreshed.
     */
    public final void updateConversationsFlag(boolean flag, Collection selection) {
        mListView.notifyChildrenWaitForAnim(selection);
        Collection refreshConversations = new ArrayList<>();
        for (Conversation conversation : (Collection<Conversation>) selection) {
            if (conversation.size > 1) {
                for (Conversation threadConversation : (List<Conversation>) getConversationCursor()
                        .getConversationsInThread(conversation)) {
                    threadConversation.read = flag;
                    refreshConversations.add(threadConversation);
                }
                continue;
            }
            conversation.read = flag;
            refreshConversations.add(conversation);
        }
        mConversationUpdater.markConversationsRead(refreshConversations, flag, false);
        mConversationUpdater.refreshConversationList();
    }

    /**
     * Sends the starred column update for every selected conversation through the updater.
     */
    public final void starConversations(boolean star, Collection selection) {
        mConversationUpdater.updateConversation(selection, "starred", star);
    }

    /**
     * The destination account defaults to the fragment's account. When the folder has capability
     * 4096, or in search view mode, every selected conversation must share one webUri; otherwise a
     * toast is shown and nothing moves. In quick-search mode each conversation is also passed to
     * the controller, and the account is re-read from a conversation whose webUri differs. Without
     * a picker the dialog waits on trigger 0 and the forward move animation fires it.
     */
    public final void showFolderSelectionDialog(Collection selection, boolean isPickerRequired) {
        Account account = mAccount;
        boolean isSearchView = ViewMode.isSearchViewMode(mController.getViewMode().mode);
        if (mFolder.supportsCapability(4096) || isSearchView) {
            Uri accountUri = null;
            for (Conversation conversation : (Collection<Conversation>) selection) {
                if (accountUri == null) {
                    accountUri = conversation.webUri;
                    continue;
                }
                // Moving conversations of several accounts at once is not supported
                if (!accountUri.equals(conversation.webUri)) {
                    if (mFolderMoveToast == null) {
                        mFolderMoveToast = Toast.makeText(getActivity().getApplicationContext(), R.string.cannot_move_multiple_accounts,
                                Toast.LENGTH_LONG);
                    }
                    mFolderMoveToast.show();
                    return;
                }
            }
            // The account is looked up from the shared URI of the selection.
            account = MailAppProvider.getAccountFromUri(accountUri);
        }
        if (mController.isQuickSearchMode()) {
            for (Conversation conversation : (Collection<Conversation>) selection) {
                mController.handleSearchConversation(conversation);
                if (!account.uri.equals(conversation.webUri) && conversation.webUri != null) {
                    Cursor cursor = null;
                    try {
                        // The conversation's webUri is queried with the accounts projection. If
                        // the query returns no row, the previous account is kept.
                        cursor = getActivity().getContentResolver()
                                .query(conversation.webUri, UIProvider.ACCOUNTS_PROJECTION, null, null, null);
                        Account accountExtracted = cursor.moveToFirst()
                                ? (Account) Account.CURSOR_CREATOR.createFromCursor(cursor) : null;
                        if (accountExtracted == null) {
                            accountExtracted = account;
                        }
                        account = accountExtracted;
                    } finally {
                        cursor.close();
                    }
                }
            }
        }
        FolderSelectionDialog dialog = FolderSelectionDialog.getInstance(getActivity(), account, mConversationUpdater,
                selection, true, mController.getFolderForMove(), false, isPickerRequired);
        // With a picker the dialog is shown at once. Otherwise it is queued on mEventTrigger and
        // shown when doConversationListMoveAnim runs the trigger-0 callbacks after it has captured
        // the snapshot.
        if (isPickerRequired) {
            dialog.show();
        } else {
            mEventTrigger.addOneShotCallback(0, new ConversationListFragment$16(this, dialog));
            doConversationListMoveAnim(selection, FORWARD);
        }
    }

    /**
     * Passes the conversation to the updater's showConversation with true. onListItemClick uses it
     * for single conversations in folders of type 4.
     */
    final void removeConversation(Conversation conversation) {
        mConversationUpdater.showConversation(conversation, true);
    }

    /**
     * Single choice on tablets keeps the open conversation checked; phones use no choice mode.
     */
    private static final int getChoiceModeFor(boolean isTablet) {
        return isTablet ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE;
    }

    /**
     * ADJUST_NOTHING keeps the keyboard from resizing the list. mAccount from the arguments is
     * used by onCreateView and then replaced by the account observer in onActivityCreated. The
     * current 24-hour setting is recorded so onResume can detect a change.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mListRefreshDelay = mActivity.getResources().getInteger(R.integer.timestamp_update_interval);
        mShowListRunnable = new ConversationListFragment$17(this);
        mListContext = ConversationListContext.forBundle(getArguments().getBundle("conversation-list"));
        mAccount = mListContext.account;
        setRetainInstance(false);
        mIs24HourClock = is24HourFormat();
        mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Removes the last character of the superclass string, its closing brace, and appends the
     * adapter and folder before closing again. For example, "ConversationListFragment{1a2b}"
     * becomes "ConversationListFragment{1a2b mListAdapter=... folder=...}".
     */
    @Override
    public final String toString() {
        String s = super.toString();
        if (mListContext != null) {
            StringBuilder builder = new StringBuilder(s);
            builder.setLength(builder.length() - 1);
            s = builder.append(" mListAdapter=").append(mListAdapter).append(" folder=").append(mListContext.folder)
                    .append("}").toString();
        }
        return s;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The controller is needed before the rest of the method, which reads its view mode and
        // search contact.
        mController = AbstractActivityController.from(this);
        View rootView = inflater.inflate(R.layout.conversation_list, null);
        mEmptyView = rootView.findViewById(R.id.empty_view);
        mEmptyListContainer = mEmptyView.findViewById(R.id.empty_list_container);
        mEmptyProgressView = mEmptyView.findViewById(R.id.empty_progress);
        mEmptyIconView = (TextView) mEmptyView.findViewById(R.id.empty_icon);
        mEmptyTitleView = (TextView) mEmptyView.findViewById(R.id.empty_title);
        mEmptySubtitleView = (TextView) mEmptyView.findViewById(R.id.empty_subtitle);
        mConversationListView = (ConversationListView) rootView.findViewById(R.id.conversation_list_view);
        // The list view gets the same context object and the controller.
        ConversationListContext listContext = mConversationListView.conversationListContext = mListContext;
        AccountPreferences.get(mConversationListView.getContext(), listContext.account.emailAddress);
        mConversationListView.activityController = mController;
        mListView = (SwipeableListView) rootView.findViewById(android.R.id.list);
        mListView.setHeaderDividersEnabled(false);
        mAccount.supportsCapability(16384);
        mListView.setSwipedListener(this);
        mListView.setDividerHeight(0);
        // List state saved by onSaveInstanceState is restored directly onto the new list view.
        if (savedInstanceState != null && savedInstanceState.containsKey("list-state")) {
            mListView.onRestoreInstanceState(savedInstanceState.getParcelable("list-state"));
        }
        mListView.setOnItemLongClickListener(this);
        mFetchingIndicator = rootView.findViewById(R.id.fetching_indicator);
        mFolderSwitchButton = rootView.findViewById(R.id.folder_switch);
        mAccountSwitchButton = rootView.findViewById(R.id.account_switch);
        mAccountBadgeView = rootView.findViewById(R.id.account_badge);
        mAccountNameView = (TextView) rootView.findViewById(R.id.account_name_label);
        mFolderNameLabel = (TextView) rootView.findViewById(R.id.folder_name_label);
        mHeaderLayout = (RelativeLayout) rootView.findViewById(R.id.conversation_list_header);
        mSearchContainer = (RelativeLayout) mHeaderLayout.findViewById(R.id.search_container);
        mTopBarLayout = (RelativeLayout) mHeaderLayout.findViewById(R.id.top_bar);
        mHeaderLayout.findViewById(2131820810);
        mHeaderLayout.findViewById(2131820605);
        mComposeButton = mHeaderLayout.findViewById(R.id.compose_button);
        mLeftActionButton = (Button) mHeaderLayout.findViewById(R.id.left_action_button);
        mRightActionButton = (Button) mHeaderLayout.findViewById(R.id.right_action_button);
        mThirdActionButton = (Button) mHeaderLayout.findViewById(R.id.third_action_button);
        mLeftActionButton.setOnClickListener(mClickListener);
        mRightActionButton.setOnClickListener(mClickListener);
        mThirdActionButton.setOnClickListener(mClickListener);
        mFolderNameView = (TextView) mHeaderLayout.findViewById(R.id.title);
        mAccountDisplayName = (TextView) mHeaderLayout.findViewById(R.id.account_display_name);
        mAccountDisplayName.setText(mAccount.name);
        mSearchIcon = mHeaderLayout.findViewById(R.id.search_button);
        mSearchStatusText = (TextView) mHeaderLayout.findViewById(R.id.search_status_text);
        mContactInfoContainer = mHeaderLayout.findViewById(R.id.contact_info_container);
        mContactNameView = (TextView) mContactInfoContainer.findViewById(R.id.contact_name);
        mContactAddressView = (TextView) mContactInfoContainer.findViewById(R.id.contact_address);
        mCancelButton = (Button) mHeaderLayout.findViewById(R.id.cancel_button);
        mSelectionCountView = (TextView) mHeaderLayout.findViewById(R.id.title_container);
        mCancelButton.setOnClickListener(mClickListener);
        mSearchBar = mHeaderLayout.findViewById(R.id.search_bar);
        mSearchEditText = (EditText) mHeaderLayout.findViewById(R.id.search_edit);
        mSearchEditText.setOnClickListener(mClickListener);
        mSearchClearView = (TextView) mHeaderLayout.findViewById(R.id.search_cancel);
        mSearchClearView.setOnClickListener(mClickListener);
        mSearchIconView = (ImageView) mHeaderLayout.findViewById(R.id.search_icon);
        mSearchIconView.setOnClickListener(mClickListener);
        mSearchCloseView = mHeaderLayout.findViewById(R.id.search_mask);
        mSearchCloseView.setOnClickListener(mClickListener);
        mSentFilterCheckbox = (CheckBox) mHeaderLayout.findViewById(R.id.sent_filter_checkbox);
        mSearchTextWatcher = new ConversationListFragment$7(this);
        mSearchEditText.addTextChangedListener(mSearchTextWatcher);
        mSearchEditText.addTextChangedListener(new ConversationListFragment$8(this));
        mSearchEditText.setOnFocusChangeListener(new ConversationListFragment$9(this));
        // The clear button is pushed past the right edge by its own measured width through a
        // negative margin. openAnim later slides it into view.
        int clearWidth = Utils.measureView(mSearchClearView, true);
        ((RelativeLayout.LayoutParams) mSearchClearView.getLayoutParams()).rightMargin = -clearWidth;
        mFadeOutAnimListener = new ConversationListFragment$10(this);
        mFadeOutAnim = new AlphaAnimation(1.0F, 0.0F);
        mFadeOutAnim.setDuration(300L);
        mFadeOutAnim.setInterpolator(CubicInterpolator.EASE_OUT);
        mFadeOutAnim.setAnimationListener(mFadeOutAnimListener);
        mFadeInAnim = new AlphaAnimation(0.0F, 1.0F);
        mFadeInAnim.setDuration(300L);
        mFadeInAnim.setInterpolator(CubicInterpolator.EASE_OUT);
        mSearchSelectionLayout = mHeaderLayout.findViewById(R.id.search_selection_layout);
        mSearchOptionOne = (TextView) mSearchSelectionLayout.findViewById(R.id.search_option_one);
        mSearchOptionOne.setOnClickListener(mSearchOptionClickListener);
        mSearchOptionTwo = (TextView) mSearchSelectionLayout.findViewById(R.id.search_option_two);
        mSearchOptionTwo.setOnClickListener(mSearchOptionClickListener);
        mSearchOptionThree = (TextView) mSearchSelectionLayout.findViewById(R.id.search_option_three);
        mSearchOptionThree.setOnClickListener(mSearchOptionClickListener);
        mNavButtonOne = (TextView) mHeaderLayout.findViewById(R.id.nav_button_one);
        mNavButtonTwo = (TextView) mHeaderLayout.findViewById(R.id.nav_button_two);
        mNavButtonThree = (TextView) mHeaderLayout.findViewById(R.id.nav_button_three);
        mNavButtonOne.setOnClickListener(mClickListener);
        mNavButtonTwo.setOnClickListener(mClickListener);
        mNavButtonThree.setOnClickListener(mClickListener);
        mActionButtonOne = (TextView) mHeaderLayout.findViewById(R.id.action_button_one);
        // Action buttons start fully transparent; updateBottomBar fades them in when selection
        // mode begins.
        mActionButtonOne.setAlpha(0.0F);
        mActionButtonTwo = (TextView) mHeaderLayout.findViewById(R.id.delete_button);
        mActionButtonTwo.setAlpha(0.0F);
        mActionButtonThree = (TextView) mHeaderLayout.findViewById(R.id.action_button_three);
        mActionButtonThree.setAlpha(0.0F);
        mActionButtonFour = (TextView) mHeaderLayout.findViewById(R.id.action_button_four);
        mActionButtonFour.setAlpha(0.0F);
        mActionButtonOne.setOnClickListener(mClickListener);
        mActionButtonTwo.setOnClickListener(mClickListener);
        mActionButtonThree.setOnClickListener(mClickListener);
        mActionButtonFour.setOnClickListener(mClickListener);
        // The initial bar state follows the controller's selection mode and is applied without
        // animation.
        updateBottomBar(isSearchMode(), false, false);
        if (isSearchViewMode()) {
            setSearchFilterEnabled(false);
        }
        // Header setup per tag: the conversation list wires compose, the message list sets its
        // title, and search view mode fills in the contact. In search view mode the contacts
        // display name is preferred, with the contact's own name as fallback.
        if (isConversationListTag()) {
            mComposeButton.setOnClickListener(mClickListener);
        } else if (isMessageListTag()) {
            mSearchStatusText.setText(R.string.message_list_title);
        } else if (isSearchViewMode()) {
            Contact contact = mController.getSearchContact();
            String primaryText = ContactsHelper.getInstance(getActivity()).getDisplayName(contact.address);
            mContactNameView.setText(TextUtils.isEmpty(primaryText) ? contact.name : primaryText);
            mContactAddressView.setText(contact.address);
            mAccountDisplayName.setText(contact.address);
        }
        updateActionBarVisibility(false);
        ContactsHelper contactsHelper = ContactsHelper.getInstance(mActivity.getActivityContext());
        // Registers for contact updates; onDestroyView removes the same listener.
        contactsHelper.updateListeners.add(mContactUpdateListener);
        return rootView;
    }

    /**
     * The combined account and rows without an account hide the badge and show the "all accounts"
     * label. Other accounts show their icon and name. Unless forced, selecting the same position
     * again does nothing.
     */
    final void setSelectedAccountPosition(int position, boolean forceSelectionFlag) {
        if (position != mSelectedAccountPosition || forceSelectionFlag) {
            mSelectedAccountPosition = position;
            DrawerItem item = (DrawerItem) mAccountList.getItemAtPosition(position);
            if (item != null && item.account != null && !EmailProvider.isCombinedAccount(item.account.getAccountId())) {
                mAccountBadgeView.setVisibility(View.VISIBLE);
                mAccountBadgeView.setBackgroundResource(item.getAccountIconResource());
                mAccountNameView.setText(item.getAccountName());
            } else {
                mAccountBadgeView.setVisibility(View.GONE);
                mAccountNameView.setText(R.string.all_accounts);
            }
        }
    }

    /**
     * Only a new position updates the label, and a row without text leaves the label unchanged.
     */
    final void setSelectedFolderPosition(int position) {
        if (position != mSelectedFolderPosition) {
            mSelectedFolderPosition = position;
            DrawerItem item = (DrawerItem) mFolderList.getItemAtPosition(position);
            if (item != null && item.text != null) {
                mFolderNameLabel.setText(item.text);
            }
        }
    }

    /**
     * The popup view is inflated only once, but the rows are rebuilt on each call. The combined
     * account is inserted at index 0 and the others keep the observer's order, so [A, Combined, B]
     * becomes [Combined, A, B]. The current position is then re-applied with force so the label
     * matches the rebuilt rows.
     */
    final void initAccountDrawer() {
        if (mAccountDrawerView == null) {
            mAccountDrawerView = LayoutInflater.from(getActivity()).inflate(R.layout.search_popupwindow_layout, null);
            mAccountList = (RoundCornerListView) mAccountDrawerView.findViewById(R.id.popup_list);
        }
        mAccountItems.clear();
        for (Account account : mAllAccountObserver.getAllAccounts()) {
            DrawerItem item = DrawerItem.forAccountPicker(mActivity, account);
            // The combined account always comes first
            if (EmailProvider.isCombinedAccount(account.getAccountId())) {
                mAccountItems.add(0, item);
            } else {
                mAccountItems.add(item);
            }
        }
        mSearchSelectionAdapter = new ConversationListFragment$SearchSelectionAdapter(this, mAccountItems, 0);
        mSearchSelectionAdapter.notifyDataSetChanged();
        mAccountList.setAdapter(mSearchSelectionAdapter);
        mAccountList.setOnItemClickListener(new ConversationListFragment$18(this));
        setSelectedAccountPosition(mSelectedAccountPosition, true);
        mAccountSwitchButton.setOnClickListener(mClickListener);
    }

    /**
     * The view, the rows and a mode 1 adapter are rebuilt on each call from the search selection
     * string array.
     */
    private void initFolderDrawer() {
        mFolderDrawerView = LayoutInflater.from(getActivity()).inflate(R.layout.search_popupwindow_layout, null);
        mFolderList = (RoundCornerListView) mFolderDrawerView.findViewById(R.id.popup_list);
        mFolderItems.clear();
        for (String label : getResources().getStringArray(R.array.search_selection_contents)) {
            DrawerItem item = DrawerItem.forText(mActivity, label);
            mFolderItems.add(item);
        }
        ConversationListFragment$SearchSelectionAdapter adapter = new ConversationListFragment$SearchSelectionAdapter(this,
                mFolderItems, 1);
        mFolderList.setAdapter(adapter);
        mFolderList.setOnItemClickListener(new ConversationListFragment$19(this));
        mFolderSwitchButton.setOnClickListener(mClickListener);
    }

    final void setChoiceMode(int mode) {
        mListView.setChoiceMode(mode);
    }

    /**
     * Only tablets reset the choice mode; the mode on phones stays as it is.
     */
    public final void refreshChoiceMode() {
        if (mIsTablet) {
            setChoiceMode(getChoiceModeFor(mIsTablet));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Undoes what onActivityCreated set up: the adapter releases its cursor and account observer,
     * and the list drops its adapter. The view-mode, folder, cursor and account listeners are
     * unregistered, and the contact listener is removed. A message-list fragment also tells the
     * controller with notifyListChanged(null, 9).
     */
    @Override
    public final void onDestroyView() {
        AnimatedAdapter adapter = mListAdapter;
        adapter.swapCursor(null);
        adapter.mAccountObserver.unregister();
        mListView.setAdapter(null);
        mController.getViewMode().listeners.remove(this);
        if (mFolderObserver != null) {
            mFolderObserver.unregister();
            mFolderObserver = null;
        }
        if (mCursorObserver != null) {
            mConversationUpdater.unregisterConversationListObserver(mCursorObserver, getTag());
            mCursorObserver = null;
        }
        mAllAccountObserver.unregister();
        mAccountObserver.unregister();
        if (isMessageListTag()) {
            mController.notifyListChanged(null, 9);
        }
        ContactsHelper contactsHelper = ContactsHelper.getInstance(mActivity.getActivityContext());
        contactsHelper.updateListeners.remove(mContactUpdateListener);
        super.onDestroyView();
    }

    @Override
    public final void onListItemClick(ListView listView, View view, int position, long id) {
        boolean selectionMode = isSearchMode();
        // A tap is handled only if it is not a fast repeat (repeats still count in selection
        // mode), the view mode is not in transition, and the row is toggleable.
        if ((!ClickUtil.isFastClick(ClickUtil.CLICK_INTERVAL) || selectionMode)
                && !ViewMode.isTransitionMode(mController.getViewMode().mode) && view instanceof ToggleableItem) {
            // The merged list position is mapped to the AnimatedAdapter's own position. Rows of
            // the header adapter map to -1 and are ignored after the selection-mode branch.
            AdapterPosition adapterPosition = AdapterUtils.resolvePosition(mListView.getAdapter(), position);
            int conversationPosition;
            if (adapterPosition != null && adapterPosition.adapter instanceof AnimatedAdapter) {
                conversationPosition = adapterPosition.position;
            } else {
                conversationPosition = -1;
            }
            boolean hasSelection = !mSelectionSet.isEmpty();
            if (selectionMode) {
                ((ToggleableItem) view).toggleSelectedState();
            } else {
                if (mIsAnimating) {
                    return;
                }
                if (hasSelection) {
                    Analytics.getInstance();
                    mSelectionSet.size();
                }
                if (conversationPosition < 0) {
                    return;
                }
                ConversationCursor cursor = (ConversationCursor) mListAdapter.getItem(conversationPosition);
                Conversation conversation = cursor.getConversation();
                conversation.position = cursor.getPosition();
                // In conversation mode, and for single messages and threads in other folders, the
                // open action runs only after the tapped row's state change fires the trigger. In
                // folders of type 4, single conversations are passed straight to
                // removeConversation and threads are fetched in the background.
                if (ViewMode.isConversationMode(mController.getViewMode().mode)) {
                    setStateChangeTrigger(view, new ConversationListFragment$21(this, conversation, conversationPosition));
                } else if (mFolder.isType(4)) {
                    if (conversation.size <= 1) {
                        removeConversation(conversation);
                    } else if (mFolder != null) {
                        showConversationAsync(conversation);
                    }
                } else if (conversation.size <= 1) {
                    hideKeyboard();
                    setStateChangeTrigger(view, new ConversationListFragment$22(this, conversationPosition));
                } else if (mFolder != null) {
                    setStateChangeTrigger(view, new ConversationListFragment$23(this, conversation));
                }
            }
            mActivity.getActivityContext().getResources();
            // On tablets the activated row highlight is enabled after each handled tap.
            setListActivated(Utils.isTablet());
        }
    }

    /**
     * Any earlier registration of the same runnable under id 0 is removed before it is added, so
     * one tap does not queue it twice. Only ConversationItemView rows get the trigger; for any
     * other view the runnable is never registered.
     */
    private void setStateChangeTrigger(View view, Runnable runnable) {
        if (view instanceof ConversationItemView) {
            ConversationItemView itemView = (ConversationItemView) view;
            EventTrigger trigger = mEventTrigger;
            if (trigger.callbacks.size() > 0) {
                for (EventTrigger$CallbackState state : (ArrayList<EventTrigger$CallbackState>) trigger.callbacks) {
                    if (state.triggerId == 0 && state.callback == runnable) {
                        trigger.callbacks.remove(state);
                    }
                }
            }
            mEventTrigger.addOneShotCallback(0, runnable);
            itemView.setStateChangedTrigger(mEventTrigger);
        }
    }

    /**
     * At most one fetch runs at a time. A second call while one is pending is dropped until
     * clearFetchingConversation resets the flag. The task runs on the shared thread pool.
     */
    final void showConversationAsync(Conversation conversation) {
        if (!mIsFetchingConversation) {
            mIsFetchingConversation = true;
            new ConversationListFragment$24(this, conversation)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registers for pull-to-refresh status updates; onPause removes the listener.
        mConversationListView.statusChangeListeners.add(this);
        ConversationCursor cursor = getConversationCursor();
        if (cursor != null) {
            cursor.resume();
            restoreListState();
        }
        // If the activity's selection set has changed size while paused, that set replaces the
        // fragment's copy on the list view.
        if (mActivity.getSelectedSet(this).size() != mSelectionSet.size()) {
            mSelectionSet = mActivity.getSelectedSet(this);
            mListView.setSelectionSet(mSelectionSet);
        }
        ConversationListView conversationListView = mConversationListView;
        // Unless the list is in refresh state 2, pull tracking is reset and state 3 is applied.
        if (conversationListView.refreshState != 2) {
            conversationListView.pullRefreshTracking = false;
            conversationListView.refreshing = false;
            conversationListView.refreshState = 3;
            conversationListView.setStatus(conversationListView.refreshState);
        }
        mSelectionSet.addObserver(mSelectionSetObserver);
        updateSelectionButtons();
        // A change in the 24-hour setting while paused makes the adapter redraw its timestamps.
        boolean is24Hour = is24HourFormat();
        if (is24Hour != mIs24HourClock) {
            mListAdapter.requestNotify();
            mIs24HourClock = is24Hour;
        }
        if (mActivity != null) {
            Context applicationContext = mActivity.getApplicationContext();
            int availableWidth = Utils.getAvailableTitleWidth(applicationContext,
                    isConversationListTag() ? mLeftActionButton : mThirdActionButton, mRightActionButton);
            // Title width limits: the conversation list splits the free width between folder and
            // account name, the message list uses 90 percent and search view mode uses all of it.
            // For example, 600 px free gives 300 each or 540. The selection count gets 35 px more
            // than the width next to the cancel button.
            if (isConversationListTag()) {
                if (availableWidth > 0) {
                    mFolderNameView.setMaxWidth(availableWidth / 2);
                    mAccountDisplayName.setMaxWidth(availableWidth / 2);
                }
            } else if (isMessageListTag()) {
                mSearchStatusText.setMaxWidth((int) (availableWidth * 0.9));
            } else if (isSearchViewMode()) {
                mContactNameView.setMaxWidth(availableWidth);
                mContactAddressView.setMaxWidth(availableWidth);
            }
            int countWidth = Utils.getAvailableTitleWidth(applicationContext, null, mCancelButton);
            if (countWidth > 0) {
                countWidth += 35;
                mSelectionCountView.setMaxWidth(countWidth);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        mConversationListView.statusChangeListeners.remove(this);
        ConversationSelectionSet selectionSet = mSelectionSet;
        // The observer is removed under the set's own lock, since the set's observer list is
        // guarded by that lock.
        synchronized (selectionSet.mObserversLock) {
            selectionSet.mObservers.remove(mSelectionSetObserver);
        }
        // Scroll state is stored per folder, so returning to the folder restores it.
        saveListState();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The keys written here are read back in onCreateView (list state) and onActivityCreated
        // (choice mode and quick search).
        super.onSaveInstanceState(outState);
        if (mListView != null) {
            outState.putParcelable("list-state", mListView.onSaveInstanceState());
            outState.putInt("choice-mode-key", mListView.getChoiceMode());
            outState.putString("saved-quick-search-key-word", mController.getQuickSearchKeyWord());
            outState.putBoolean("saved-quick-search-mode", mController.isQuickSearchMode());
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Posted after mListRefreshDelay; onStop removes it so it cannot run while stopped.
        mHandler.postDelayed(mShowListRunnable, mListRefreshDelay);
        Analytics.getInstance();
        getClass().getName();
    }

    @Override
    public final void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mShowListRunnable);
        // Pending VIP and blocked contact changes are persisted each time the fragment stops.
        SpecialContactsHelper.getInstance(mActivity.getActivityContext()).persist();
    }

    @Override
    public final void onViewModeChanged(int mode) {
        // On tablets entering list mode, the checked row is cleared because no conversation is
        // open.
        if (mIsTablet && ViewMode.isListMode(mode)) {
            clearCheckedItem();
            if (mListView != null) {
                mListView.invalidate();
            }
        }
        if (mFooterView != null) {
            mFooterView.onViewModeChanged(mode);
        }
        // Search view mode swaps the search bar for the contact option row, refreshes the option
        // labels and disables the nav filters. List mode brings the search bar back. Other modes
        // leave the header as it is.
        if (ViewMode.isSearchViewMode(mode)) {
            mSearchBar.setVisibility(View.GONE);
            mSearchSelectionLayout.setVisibility(View.VISIBLE);
            updateContactButtons();
            updateActionBarVisibility(false);
            setSearchFilterEnabled(false);
        } else if (ViewMode.isListMode(mode)) {
            mSearchBar.setVisibility(View.VISIBLE);
            mSearchSelectionLayout.setVisibility(View.GONE);
            updateActionBarVisibility(false);
        }
    }

    /**
     * Does nothing when no row is checked.
     */
    void clearCheckedItem() {
        if (mListView.getCheckedItemPosition() != ListView.INVALID_POSITION) {
            mListView.setItemChecked(mListView.getCheckedItemPosition(), false);
        }
    }

    /**
     * Only in single or multiple choice mode is the row checked, and scrolled to first when
     * alwaysScroll is true. The list position equals the conversation position.
     */
    public final void selectConversation(int position, boolean alwaysScroll) {
        if (mListView.getChoiceMode() != ListView.CHOICE_MODE_NONE) {
            int listPosition = position + 0;
            if (mListView.getChoiceMode() != ListView.CHOICE_MODE_NONE) {
                if (alwaysScroll) {
                    mListView.smoothScrollToPosition(listPosition);
                }
                mListView.setItemChecked(listPosition, true);
            }
        }
    }

    /**
     * Returns null until onActivityCreated sets mCallbacks. The cursor is looked up by this
     * fragment's tag.
     */
    final ConversationCursor getConversationCursor() {
        return mCallbacks != null ? mCallbacks.getConversationListCursor(getTag()) : null;
    }

    /**
     * Every conversation is marked dirty before the adapter animates the rows away. mDeletingCount
     * and mPendingAction are kept for the removal listener and restoreListPosition.
     */
    public final void animateDelete(Collection collection, DestructiveAction action) {
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            ((Conversation) iterator.next()).dirty = true;
        }
        mDeletingCount = collection.size();
        mPendingAction = action;
        mListAdapter.doDeleteAnim(collection, mItemsRemovedListener);
    }

    /**
     * A null folder only clears mFolder. The sent-filter animation runs only once the search box
     * has been laid out (right edge not 0) in conversation list mode: a type 16 folder with the
     * box at full width shrinks it to show the filter, and any other folder with the box shrunk
     * grows it back.
     */
    public final void setFolder(Folder folder) {
        mFolder = folder;
        if (mFolder != null) {
            if (mSearchEditText.getRight() != 0 && ViewMode.isConversationListMode(mController.getViewMode().mode)) {
                if (mSearchBarRightEdge == 0 || mSentFilterWidth == 0) {
                    mSearchBarRightEdge = mSearchEditText.getMeasuredWidth();
                    mSentFilterWidth = mSentFilterCheckbox.getMeasuredWidth();
                }
                if (mFolder.isType(16) && mSearchEditText.getRight() == mSearchBarRightEdge) {
                    doSentFilterButtonAnim(true);
                }
                if (!mFolder.isType(16) && mSearchEditText.getRight() != mSearchBarRightEdge) {
                    doSentFilterButtonAnim(false);
                }
            }
            mFolderNameView.setText(mFolder.name);
            updateAccountAndFolder();
            mListAdapter.folder = mFolder;
            mListAdapter.requestNotify();
            mFooterView.setFolder(mFolder);
            // The low four bits of lastSyncResult hold an error code. For example, 0x23 gives 3
            // and reports a folder error, while 0x20 gives 0 and reports none.
            if ((mFolder.lastSyncResult & 0xf) != 0) {
                mErrorListener.onFolderError(mFolder, false);
            }
            updateEmptyState();
            ConversationItemViewModel.onFolderUpdated(mFolder);
        }
    }

    /**
     * Appending moves the search box's right edge left by the filter width and slides the checkbox
     * left by the same amount; removing reverses both. For example, a right edge of 800 and a
     * width of 100 give 700 and -100. Both animations run for 300 ms.
     */
    private void doSentFilterButtonAnim(boolean append) {
        if (append) {
            mSentFilterTargetX = mSearchEditText.getRight() - mSentFilterWidth;
            mSentFilterOffsetX = -mSentFilterWidth;
        } else {
            mSentFilterTargetX = mSearchEditText.getRight() + mSentFilterWidth;
            mSentFilterOffsetX = mSentFilterWidth;
        }
        ObjectAnimator searchEditAnim = ObjectAnimator.ofInt(mSearchEditText, "right",
                new int[]{mSearchEditText.getRight(), mSentFilterTargetX}).setDuration(300L);
        searchEditAnim.setInterpolator(CubicInterpolator.EASE_OUT);
        PropertyValuesHolder sentFilterTransX = PropertyValuesHolder.ofFloat("TranslationX",
                mSentFilterCheckbox.getTranslationX(), mSentFilterOffsetX);
        ObjectAnimator sentFilterAnim = ObjectAnimator.ofPropertyValuesHolder(mSentFilterCheckbox, sentFilterTransX)
                .setDuration(300L);
        sentFilterAnim.addListener(new ConversationListFragment$28(this, append));
        sentFilterAnim.setInterpolator(CubicInterpolator.EASE_OUT);
        searchEditAnim.start();
        sentFilterAnim.start();
    }

    /**
     * The header view is added as non-selectable before the adapter is set, which is why
     * onSentFilterItemClick subtracts the header count. Each call resets the filter to the first
     * entry.
     */
    private void initSentFilterPopup() {
        mSentFilterView = LayoutInflater.from(getActivity()).inflate(R.layout.sent_filter_popupwindow_layout, null);
        mSentFilterList = (RoundCornerListView) mSentFilterView.findViewById(R.id.popup_list);
        mSentFilterItems.clear();
        for (String item : getResources().getStringArray(R.array.sent_filter_contents)) {
            mSentFilterItems.add(item);
        }
        mSentFilterAdapter = new ConversationListFragment$SentFilterAdapter(this, mSentFilterItems);
        mSentFilterList.setOnItemClickListener(new ConversationListFragment$29(this));
        mSentFilterIndex = 0;
        mSentFilterHeader = LayoutInflater.from(getActivity()).inflate(R.layout.sent_filter_list_header_view, null);
        mSentFilterList.addHeaderView(mSentFilterHeader, null, false);
        mSentFilterList.setAdapter(mSentFilterAdapter);
        mSentFilterCheckbox.setOnClickListener(mClickListener);
    }

    /**
     * Index 1 selects mode 4; every other index, including -1 before the popup exists, selects
     * mode 2.
     */
    final int getSentFilterMode() {
        int mode = 2;
        switch (mSentFilterIndex) {
            case 1:
                mode = 4;
                break;
            default:
                break;
        }
        return mode;
    }

    /**
     * Footer states: any error code other than 0 or 5 gives 0 and may show a toast. A search gives
     * 3 while either search is loading, 4 for a finished local search and 0 otherwise. A plain
     * list gives 3 while syncing with loads pending, and 1 when a load-more URI exists and offset
     * plus loaded size is below the total. For example, offset 0, 50 loaded and 120 total gives 1.
     */
    public final void updateCursorState() {
        ConversationCursor cursor = getConversationCursor();
        ConversationListFooterView footer = mFooterView;
        ActivityController controller = mController;
        boolean showFooter;
        if (cursor == null) {
            showFooter = false;
        } else {
            Bundle extras = cursor.getExtras();
            boolean isSyncing = UIProvider$SyncStatus.isSyncInProgress(controller.getFolder().syncStatus);
            boolean localSearch = (Boolean) cursor.getTagValue("tag-local-search", Boolean.valueOf(false));
            boolean remoteSearch = (Boolean) cursor.getTagValue("tag-remote-search", Boolean.valueOf(false));
            int error;
            if (extras.containsKey("cursor_error")) {
                error = extras.getInt("cursor_error");
            } else {
                error = 0;
            }
            boolean hasError = error != 0 && error != 5;
            boolean onSearch = localSearch || remoteSearch;
            LogUtils.i("ConvFooterView", "updateStatus onSearch?%b, isServerSearchLoading?%b, isLocalSearchLoading?%b",
                    Boolean.valueOf(onSearch), Boolean.valueOf(controller.isServerSearchLoading()),
                    Boolean.valueOf(controller.isLocalSearchLoading()));
            int state;
            if (hasError) {
                String errorText = Utils.getSyncStatusText(footer.getContext(), error).toString();
                if (!TextUtils.equals(errorText, footer.mErrorText)) {
                    footer.mErrorText = errorText;
                }
                // sLastErrorToastTime is static, so the 3.5 s limit holds across every footer.
                // Error 1 shows no toast while the network is down, but the time is still
                // recorded. The flag is then cleared, so no further toasts appear until
                // setShowErrorToast(true) is called again.
                if (footer.mShowErrorToast) {
                    long now = SystemClock.uptimeMillis();
                    // Show the error toast at most once every 3.5 seconds
                    if (ConversationListFooterView.sLastErrorToastTime == 0L
                            || now - ConversationListFooterView.sLastErrorToastTime > 3500L) {
                        if (error != 1 || Utils.isNetworkConnected(footer.getContext())) {
                            Toast.makeText(footer.getContext(), errorText, Toast.LENGTH_LONG).show();
                        }
                        ConversationListFooterView.sLastErrorToastTime = now;
                    }
                    footer.mShowErrorToast = false;
                }
                state = 0;
            } else if (onSearch) {
                if (controller.isServerSearchLoading() || controller.isLocalSearchLoading()) {
                    state = 3;
                } else if (localSearch) {
                    state = 4;
                } else {
                    state = 0;
                }
            } else if (!onSearch) {
                int totalCount = extras.getInt("cursor_total_count");
                int conversationSize = extras.getInt("cursor_conversation_size");
                if (isSyncing) {
                    if (footer.mLoadingCount != 0) {
                        state = 3;
                    } else {
                        state = 0;
                    }
                } else if (footer.mLoadMoreUri != null && cursor.offset + conversationSize < totalCount
                        && conversationSize > 0) {
                    state = 1;
                } else if (footer.mLoadingCount != 0) {
                    state = 0;
                } else {
                    state = 0;
                }
            } else {
                state = 0;
            }
            footer.setState(state);
            showFooter = footer.shouldShowFooter();
        }
        // A missing cursor does not count as empty, so neither the exit nor the selection reset
        // happens without a cursor.
        boolean isEmpty = cursor != null && cursor.getCount() == 0;
        boolean exitOnEmpty = mController.getViewMode().shouldExitOnEmpty();
        if (isEmpty && !mNeedsRefresh) {
            mNeedsRefresh = true;
            setSelectionMode(false, false);
            mListView.removeOnLayoutChangeListener(mLayoutChangeListener);
        }
        // In view modes that exit on an empty list the controller takes over, and the adapter is
        // not updated.
        if (isEmpty && exitOnEmpty) {
            mController.handleEmptyList();
        } else {
            updateEmptyState();
            mListAdapter.setHasFooter(showFooter);
            if (mCallbacks != null && mListAdapter != null) {
                ConversationCursor conversationCursor = getConversationCursor();
                // Scroll state is saved before the adapter's cursor is replaced by null, while it
                // still reflects the old rows.
                if (conversationCursor == null && mListAdapter.getCursor() != null) {
                    saveListState();
                }
                mListAdapter.swapCursor(conversationCursor);
                int cursorHash;
                if (conversationCursor == null) {
                    cursorHash = 0;
                } else {
                    cursorHash = conversationCursor.hashCode();
                }
                // When the same non-null cursor instance arrives again, swapping alone may not
                // redraw, so a notify is requested.
                if (mCursorHash == cursorHash && mCursorHash != 0) {
                    mListAdapter.requestNotify();
                }
                mCursorHash = cursorHash;
                // The loaded callback and the one-time scroll restore happen only when the cursor
                // has rows.
                if (conversationCursor != null && conversationCursor.getCount() > 0) {
                    ConversationCursorOperationListener$OperationHelper.onCursorLoaded(conversationCursor.mUnderlyingCursor);
                    restoreListState();
                }
                // In a choice mode with nothing checked, the conversation the callbacks report as
                // current is checked and scrolled to.
                Conversation toBeOpened = mCallbacks.getCurrentConversation();
                if (toBeOpened != null && mListView.getChoiceMode() != ListView.CHOICE_MODE_NONE
                        && mListView.getCheckedItemPosition() == ListView.INVALID_POSITION) {
                    selectConversation(toBeOpened.position, true);
                }
                // Top padding above 1 px is removed from the empty view unless the list status
                // code is 2.
                if (mListView.getEmptyView() != null && mStatusCode != 2
                        && mListView.getEmptyView().getPaddingTop() > 1) {
                    mListView.getEmptyView().setPadding(0, 0, 0, 0);
                }
                if (conversationCursor != null) {
                    if (AbstractActivityController.isFetching(conversationCursor)) {
                        mFetchingIndicator.setVisibility(View.VISIBLE);
                    } else {
                        mFetchingIndicator.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * The sync bar is hidden once the folder is not syncing. The empty view is set up only when
     * the cursor status is 1, 2 or 8, is waiting for results, or the folder total is above 0.
     * Otherwise the view stays as it was.
     */
    private void updateEmptyState() {
        if (mFolder != null && UIProvider$SyncStatus.isSyncInProgress(mFolder.syncStatus)) {
            LogUtils.i(sLogTag, "CLF.checkSyncStatus still syncing");
        } else {
            LogUtils.i(sLogTag, "CLF.checkSyncStatus done syncing");
            mConversationListView.hideSyncStatusBar();
        }
        ConversationCursor cursor = getConversationCursor();
        int status = (cursor != null ? cursor.getExtras() : Bundle.EMPTY).getInt("cursor_status");
        int totalCount;
        if (mFolder != null) {
            totalCount = mFolder.totalCount;
        } else {
            totalCount = 0;
        }
        boolean quickSearch;
        if (mController != null) {
            quickSearch = mController.isQuickSearchMode();
        } else {
            quickSearch = false;
        }
        boolean remoteSearch = cursor == null ? false
                : ((Boolean) cursor.getTagValue("tag-remote-search", Boolean.valueOf(false))).booleanValue();
        if (status == 2 || status == 8 || status == 1 || UIProvider$CursorStatus.isWaitingForResults(status)
                || totalCount > 0) {
            // Statuses 1 and waiting-for-results show the progress view instead of the empty text,
            // except during quick search.
            boolean loading = (status == 1 || UIProvider$CursorStatus.isWaitingForResults(status)) && !quickSearch;
            if (loading) {
                mEmptyProgressView.setVisibility(View.VISIBLE);
                mEmptyListContainer.setVisibility(View.GONE);
            } else {
                mEmptyProgressView.setVisibility(View.GONE);
                mEmptyListContainer.setVisibility(View.VISIBLE);
            }
            mActivity.getResources().getString(R.string.loading);
            int subtitleVisibility = loading ? View.INVISIBLE : View.VISIBLE;
            // Texts are chosen in order: search results first, then search view mode, then folder
            // types, with the starred folder matched by its name and capability 1024 checked
            // before type 2048. The first match wins, so a folder with several types gets the
            // earliest branch.
            if (totalCount == 0 || cursor != null && cursor.getCount() == 0) {
                if (mFolder != null) {
                    if (remoteSearch || quickSearch) {
                        Utils.setBackgroundCompat((View) mEmptyIconView, (Drawable) null);
                        mEmptyTitleView.setText(mActivity.getResources().getString(R.string.no_search_results));
                        mEmptySubtitleView.setVisibility(View.GONE);
                    } else if (isSearchViewMode()) {
                        mEmptyIconView.setBackgroundResource(R.drawable.ic_inbox_empty);
                        mEmptyTitleView.setText(R.string.empty_contact_title);
                        mEmptySubtitleView.setText(R.string.empty_contact_subtitle);
                        mEmptySubtitleView.setVisibility(View.VISIBLE);
                    } else if (mFolder.isType(2)) {
                        mEmptyIconView.setBackgroundResource(R.drawable.ic_inbox_empty);
                        mEmptyTitleView.setText(mActivity.getResources().getString(R.string.empty_inbox_title));
                        mEmptySubtitleView.setText(mActivity.getResources().getString(R.string.empty_inbox_subtitle));
                        mEmptySubtitleView.setVisibility(subtitleVisibility);
                    } else if (mFolder.isType(4)) {
                        mEmptyIconView.setBackgroundResource(R.drawable.ic_draft_empty);
                        mEmptyTitleView.setText(mActivity.getResources().getString(R.string.empty_drafts_title));
                        mEmptySubtitleView.setText(mActivity.getResources().getString(R.string.empty_drafts_subtitle));
                        mEmptySubtitleView.setVisibility(subtitleVisibility);
                    } else if (mFolder.isType(16)) {
                        mEmptyIconView.setBackgroundResource(R.drawable.ic_sent_empty);
                        // The text depends on the sent filter mode: 4 uses the unsent strings and
                        // 2 the sent strings.
                        if (getSentFilterMode() == 4) {
                            mEmptyTitleView.setText(mActivity.getResources().getString(R.string.empty_unsent_title));
                            mEmptySubtitleView.setText(mActivity.getResources().getString(R.string.empty_unsent_subtitle));
                        } else if (getSentFilterMode() == 2) {
                            mEmptyTitleView.setText(mActivity.getResources().getString(R.string.empty_sent_title));
                            mEmptySubtitleView.setText(mActivity.getResources().getString(R.string.empty_sent_subtitle));
                        }
                        mEmptySubtitleView.setVisibility(subtitleVisibility);
                    } else if (mFolder.isType(32)) {
                        mEmptyIconView.setBackgroundResource(R.drawable.ic_trash_empty);
                        mEmptyTitleView.setText(mActivity.getResources().getString(R.string.empty_trash_title));
                        mEmptySubtitleView.setText(mActivity.getResources().getString(R.string.empty_trash_subtitle));
                        mEmptySubtitleView.setVisibility(subtitleVisibility);
                    } else if (mFolder.isType(64)) {
                        mEmptyIconView.setBackgroundResource(R.drawable.ic_spam_empty);
                        mEmptyTitleView.setText(mActivity.getResources().getString(R.string.empty_spam_title));
                        mEmptySubtitleView.setVisibility(View.INVISIBLE);
                    } else if (mFolder.name.equals(mActivity.getResources().getString(R.string.mailbox_name_starred))) {
                        mEmptyIconView.setBackgroundResource(R.drawable.ic_starred_empty);
                        mEmptyTitleView.setText(mActivity.getResources().getString(R.string.empty_starred_title));
                        mEmptySubtitleView.setText(mActivity.getResources().getString(R.string.empty_starred_subtitle));
                        mEmptySubtitleView.setVisibility(subtitleVisibility);
                    } else if (mFolder.isType(8)) {
                        mEmptyIconView.setBackgroundResource(R.drawable.ic_sending_empty);
                        mEmptyTitleView.setText(mActivity.getResources().getString(R.string.empty_outbox_title));
                        mEmptySubtitleView.setText(mActivity.getResources().getString(R.string.empty_outbox_subtitle));
                        mEmptySubtitleView.setVisibility(subtitleVisibility);
                    } else if (mFolder.supportsCapability(1024)) {
                        mEmptyIconView.setBackgroundResource(R.drawable.ic_important_empty);
                        mEmptyTitleView.setText(mActivity.getResources().getString(R.string.empty_important_title));
                        mEmptySubtitleView.setText(mActivity.getResources().getString(R.string.empty_important_subtitle));
                        mEmptySubtitleView.setVisibility(subtitleVisibility);
                    } else if (mFolder.isType(2048)) {
                        mEmptyIconView.setBackgroundResource(R.drawable.ic_unread_empty);
                        mEmptyTitleView.setText(mActivity.getResources().getString(R.string.empty_unread_title));
                        mEmptySubtitleView.setText(mActivity.getResources().getString(R.string.empty_unread_subtitle));
                        mEmptySubtitleView.setVisibility(subtitleVisibility);
                    } else {
                        mEmptyIconView.setBackgroundResource(R.drawable.ic_inbox_empty);
                        mEmptyTitleView.setText(mActivity.getResources().getString(R.string.empty_folder_title));
                        mEmptySubtitleView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mEmptyIconView.setBackgroundResource(R.drawable.ic_inbox_empty);
                    mEmptyTitleView.setText(mActivity.getResources().getString(R.string.empty_folder_title));
                    mEmptySubtitleView.setVisibility(View.INVISIBLE);
                }
                mListView.setEmptyView(mEmptyView);
            }
        }
    }

    /**
     * Keeps the list view's account and folder in line with the fragment's.
     */
    final void updateAccountAndFolder() {
        mListView.setCurrentAccount(mAccount);
        mListView.setCurrentFolder(mFolder);
    }

    public final void setListActivated(boolean activated) {
        if (mListView != null) {
            mListView.setActivatedEnabled(activated);
        }
    }

    public final void onFakeSyncDone() {
        LogUtils.i(sLogTag, " Done fake syncing");
        mConversationListView.hideSyncStatusBar();
    }

    /**
     * Both true and false hide the sync status bar.
     */
    protected final void setSyncStatusBarVisible(boolean visible) {
        mConversationListView.hideSyncStatusBar();
    }

    /**
     * The state is stored under the folder URI string, so mFolder must be set. Nothing is saved
     * for the message list or while the adapter has no cursor.
     */
    private void saveListState() {
        if (mListAdapter.getCursor() != null && !isMessageListTag()) {
            Parcelable state = mListView.onSaveInstanceState();
            mActivity.getListStateStore(this).saveListState(mFolder.folderUri.toString(), state);
        }
    }

    /**
     * Runs only once per instance, and only with a folder. The flag is set even when nothing was
     * stored, so later cursor loads do not move the list.
     */
    private void restoreListState() {
        if (!mRestoredListState && mFolder != null) {
            String key = mFolder.folderUri.toString();
            Parcelable state = mActivity.getListStateStore(this).getListState(key);
            if (state != null && !isMessageListTag()) {
                mListView.onRestoreInstanceState(state);
            }
            mRestoredListState = true;
        }
    }

    /**
     * Returning true consumes suggestion clicks and selections.
     */
    @Override
    public final boolean onSuggestionClick(int position) {
        return true;
    }

    @Override
    public final boolean onSuggestionSelect(int position) {
        return onSuggestionClick(position);
    }

    /**
     * Returning false leaves text changes to the SearchView's default handling.
     */
    @Override
    public final boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return true;
    }

    /**
     * Only one search animation may run at a time; the flag is set before animating.
     */
    void openSearch(int duration) {
        if (!mIsAnimating) {
            mIsAnimating = true;
            openAnim(duration);
        }
    }

    private void openAnim(int duration) {
        // The full-width edge and filter width are measured lazily, since they are still 0 before
        // the first layout.
        if (mSearchBarRightEdge == 0 || mSentFilterWidth == 0) {
            mSearchBarRightEdge = mSearchEditText.getMeasuredWidth();
            mSentFilterWidth = mSentFilterCheckbox.getMeasuredWidth();
        }
        boolean hasSentFilter = shouldAnimateSentFilter();
        mTopBarHeight = Utils.measureView(mTopBarLayout, false);
        Utils.measureView(mSearchBar, false);
        mSearchEditText.setFocusableInTouchMode(true);
        mSearchEditText.setCursorVisible(true);
        mSearchEditText.requestFocus();
        String queryFromController = mController.getQuickSearchKeyWord();
        // The saved keyword is put back with mSearchTextWatcher detached, so restoring it does not
        // count as typing. The text cursor is placed at the end.
        if (queryFromController != null) {
            if (mSearchTextWatcher != null) {
                mSearchEditText.removeTextChangedListener(mSearchTextWatcher);
            }
            int searchEditEnd = queryFromController.length();
            mSearchEditText.setText(queryFromController);
            mSearchEditText.setSelection(searchEditEnd);
            if (mSearchTextWatcher != null) {
                mSearchEditText.addTextChangedListener(mSearchTextWatcher);
            }
            mSearchCursorPos = searchEditEnd;
        }
        mSearchEditText.post(new ConversationListFragment$32(this));
        // The search container slides up by the top bar's height. For example, a 120 px top bar
        // moves its top from 0 to -120.
        int offset = mTopBarHeight * -1;
        ObjectAnimator topBarAnimator = ObjectAnimator.ofInt(mSearchContainer, "top", new int[]{0, offset})
                .setDuration(duration);
        topBarAnimator.addUpdateListener(new ConversationListFragment$33(this, offset));
        topBarAnimator.addListener(new ConversationListFragment$34(this));
        // The search box, clear button and icon shift left by the clear button's width. For
        // example, an edge of 900 and a width of 80 give a right edge of 820.
        int searchIconTransferOffset = Utils.measureView(mSearchClearView, true);
        ObjectAnimator searchBarAnimator = ObjectAnimator.ofInt(mSearchEditText, "right",
                new int[]{mSearchEditText.getRight(), mSearchBarRightEdge - searchIconTransferOffset})
                .setDuration(hasSentFilter ? 150L : duration);
        searchBarAnimator.setInterpolator(CubicInterpolator.EASE_OUT);
        PropertyValuesHolder propertyLeft = PropertyValuesHolder.ofInt("left", mSearchClearView.getLeft(),
                mSearchClearView.getLeft() - searchIconTransferOffset);
        PropertyValuesHolder propertyRight = PropertyValuesHolder.ofInt("right", mSearchClearView.getRight(),
                mSearchClearView.getRight() - searchIconTransferOffset);
        ObjectAnimator clearBtnAnimator = ObjectAnimator.ofPropertyValuesHolder(mSearchClearView, propertyLeft, propertyRight)
                .setDuration(hasSentFilter ? 150L : duration);
        ((RelativeLayout.LayoutParams) mSearchClearView.getLayoutParams()).rightMargin = -searchIconTransferOffset;
        clearBtnAnimator.addListener(new ConversationListFragment$35(this, hasSentFilter));
        clearBtnAnimator.setInterpolator(CubicInterpolator.EASE_OUT);
        // Move the sent filter out before the search bar grows
        if (hasSentFilter) {
            searchBarAnimator.setStartDelay(150L);
            clearBtnAnimator.setStartDelay(150L);
            PropertyValuesHolder sentFilterTransX = PropertyValuesHolder.ofFloat("TranslationX",
                    mSentFilterCheckbox.getTranslationX(), mSentFilterWidth);
            ObjectAnimator sentFilterAnimator = ObjectAnimator.ofPropertyValuesHolder(mSentFilterCheckbox, sentFilterTransX)
                    .setDuration(150L);
            sentFilterAnimator.setInterpolator(CubicInterpolator.EASE_IN);
            sentFilterAnimator.start();
        }
        PropertyValuesHolder propertyLeftBtn = PropertyValuesHolder.ofInt("left", mSearchIconView.getLeft(),
                mSearchIconView.getLeft() - searchIconTransferOffset);
        PropertyValuesHolder propertyRightBtn = PropertyValuesHolder.ofInt("right", mSearchIconView.getRight(),
                mSearchIconView.getRight() - searchIconTransferOffset);
        ObjectAnimator iconBtnAnimator = ObjectAnimator.ofPropertyValuesHolder(mSearchIconView, propertyLeftBtn,
                propertyRightBtn).setDuration(duration);
        int iconViewMargin = ((RelativeLayout.LayoutParams) mSearchIconView.getLayoutParams()).rightMargin = mActivity
                .getResources().getDimensionPixelSize(R.dimen.search_icon_margin);
        iconBtnAnimator.addListener(new ConversationListFragment$36(this, searchIconTransferOffset, iconViewMargin));
        iconBtnAnimator.setInterpolator(CubicInterpolator.EASE_OUT);
        topBarAnimator.start();
        clearBtnAnimator.start();
        searchBarAnimator.start();
        iconBtnAnimator.start();
        // Quick-search mode and the search account are set on the controller. The account popup
        // row matching this account is selected, and the folder popup is reset to row 0.
        mController.setQuickSearchMode(true);
        mController.setSearchAccount(mAccount.getAccountId());
        for (int index = 0; index < mAccountItems.size(); index++) {
            if (((DrawerItem) mAccountItems.get(index)).account.getAccountId().equals(mAccount.getAccountId())) {
                setSelectedAccountPosition(index, false);
                break;
            }
        }
        setSelectedFolderPosition(0);
        // The server search adapter receives the current account label text as its query.
        mServerSearchAdapter.setSearchQuery(mAccountNameView.getText().toString());
        // With no saved keyword the clear mask is shown.
        if (mController.getQuickSearchKeyWord() == null || mController.getQuickSearchKeyWord().length() == 0) {
            showClearButton();
        }
    }

    /**
     * Reverses openAnim, guarded by the same flag. The box's target edge is the full edge minus
     * the filter width when a sent filter returns, otherwise the current right plus the clear
     * width. For example, 900 minus 100 gives 800, or 820 plus 80 gives 900.
     */
    private void closeAnim(long duration) {
        if (!mIsAnimating) {
            if (mSearchBarRightEdge == 0 || mSentFilterWidth == 0) {
                mSearchBarRightEdge = mSearchEditText.getMeasuredWidth();
                mSentFilterWidth = mSentFilterCheckbox.getMeasuredWidth();
            }
            boolean hasSentFilter = shouldAnimateSentFilter();
            mIsAnimating = true;
            int clearBtnWidth = Utils.measureView(mSearchClearView, true);
            mTopBarHeight = Utils.measureView(mTopBarLayout, false);
            Utils.measureView(mSearchBar, false);
            fadeOutClearButton();
            int startTop = mSearchContainer.getTop();
            ObjectAnimator topBarAnimator = ObjectAnimator.ofInt(mSearchContainer, "top", new int[]{startTop, 0})
                    .setDuration(duration);
            topBarAnimator.addListener(new ConversationListFragment$37(this));
            topBarAnimator.addUpdateListener(new ConversationListFragment$38(this));
            topBarAnimator.start();
            int targetRight = hasSentFilter ? mSearchBarRightEdge - mSentFilterWidth
                    : mSearchEditText.getRight() + clearBtnWidth;
            ObjectAnimator searchBarAnimator = ObjectAnimator.ofInt(mSearchEditText, "right",
                    new int[]{mSearchEditText.getRight(), targetRight}).setDuration(duration);
            searchBarAnimator.setInterpolator(CubicInterpolator.EASE_OUT);
            searchBarAnimator.addListener(new ConversationListFragment$39(this, clearBtnWidth, hasSentFilter));
            searchBarAnimator.start();
            // Move the sent filter back in after the search bar shrinks
            if (hasSentFilter) {
                PropertyValuesHolder sentFilterTransX = PropertyValuesHolder.ofFloat("TranslationX",
                        mSentFilterCheckbox.getTranslationX(), -mSentFilterWidth);
                ObjectAnimator sentFilterAnimator = ObjectAnimator.ofPropertyValuesHolder(mSentFilterCheckbox,
                        sentFilterTransX).setDuration(150L);
                sentFilterAnimator.setInterpolator(CubicInterpolator.EASE_OUT);
                sentFilterAnimator.setStartDelay(150L);
                sentFilterAnimator.start();
            }
            PropertyValuesHolder propertyLeft = PropertyValuesHolder.ofInt("left", mSearchClearView.getLeft(),
                    mSearchClearView.getLeft() + clearBtnWidth);
            PropertyValuesHolder propertyRight = PropertyValuesHolder.ofInt("right", mSearchClearView.getRight(),
                    mSearchClearView.getRight() + clearBtnWidth);
            ObjectAnimator clearBtnAnimator = ObjectAnimator.ofPropertyValuesHolder(mSearchClearView, propertyLeft,
                    propertyRight).setDuration(hasSentFilter ? 150L : duration);
            clearBtnAnimator.setInterpolator(hasSentFilter ? CubicInterpolator.EASE_IN : CubicInterpolator.EASE_OUT);
            clearBtnAnimator.start();
            PropertyValuesHolder propertyLeftBtn = PropertyValuesHolder.ofInt("left", mSearchIconView.getLeft(),
                    mSearchIconView.getLeft() + clearBtnWidth);
            PropertyValuesHolder propertyRightBtn = PropertyValuesHolder.ofInt("right", mSearchIconView.getRight(),
                    mSearchIconView.getRight() + clearBtnWidth);
            ObjectAnimator iconBtnAnimator = ObjectAnimator.ofPropertyValuesHolder(mSearchIconView, propertyLeftBtn,
                    propertyRightBtn).setDuration(duration);
            iconBtnAnimator.addListener(new ConversationListFragment$40(this));
            // Quick-search mode is switched off before the icon animation starts, and the box
            // loses focus and touch focusability.
            mController.setQuickSearchMode(false);
            iconBtnAnimator.start();
            mSearchEditText.clearFocus();
            mSearchEditText.setFocusableInTouchMode(false);
        }
    }

    /**
     * The sent filter is animated only for type 16 folders outside the message list.
     */
    final boolean shouldAnimateSentFilter() {
        return mFolder != null && mFolder.isType(16) && !isMessageListTag();
    }

    /**
     * All three nav buttons are enabled or disabled together, with disabled ones dimmed to 0.6.
     */
    final void setSearchFilterEnabled(boolean enabled) {
        mNavButtonThree.setAlpha(enabled ? 1.0F : 0.6F);
        mNavButtonThree.setEnabled(enabled);
        mNavButtonTwo.setAlpha(enabled ? 1.0F : 0.6F);
        mNavButtonTwo.setEnabled(enabled);
        mNavButtonOne.setAlpha(!enabled ? 0.6F : 1.0F);
        mNavButtonOne.setEnabled(enabled);
    }

    /**
     * Tells the listener, if one is set, that the button selection was reset; showDrawerPopup
     * calls this before opening a popup.
     */
    public final void notifyButtonSelect() {
        if (mButtonSelectListener != null) {
            mButtonSelectListener.onSelectionReset();
        }
    }

    /**
     * The search box is enabled only when the status is neither 0 nor 1 and the controller is not
     * in selection mode. A repeated status is ignored.
     */
    @Override
    public final void onStatusChanged(int statusCode) {
        if (mStatusCode != statusCode) {
            mStatusCode = statusCode;
            if (statusCode != 0 && statusCode != 1 && (mController == null || !mController.isSelectionMode())) {
                mSearchEditText.setEnabled(true);
            } else {
                mSearchEditText.setEnabled(false);
            }
        }
    }

    /**
     * Without an attached activity it reports 12-hour format.
     */
    private boolean is24HourFormat() {
        return mActivity != null ? DateFormat.is24HourFormat(mActivity.getApplicationContext()) : false;
    }

    /**
     * Clears the focused view, if there is one, and hides the keyboard from its window.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public final void doConversationListMoveAnim(Collection selection, int type) {
        mMoveAnimView = new ConversationListMoveAnimView(getActivity(),
                type == BACK ? mMoveAnimBackListener : mMoveAnimForwardListener, type);
        // lastPosition ends as the highest cursor position in the selection, and never below 0.
        // For example, positions 4, 12 and 7 give 12.
        int lastPosition = 0;
        for (Conversation conversation : (Collection<Conversation>) selection) {
            int position = ((ConversationCursor) mListView.getAnimatedAdapter().getCursor())
                    .getConversationPosition(conversation.id);
            if (position <= lastPosition) {
                position = lastPosition;
            }
            lastPosition = position;
        }
        SwipeableListView listView = mListView;
        // If that row is on screen, its child view is used. Otherwise a view is built offscreen at
        // the list's width and its natural height.
        int childIndex = listView.toListPosition(lastPosition) - listView.getFirstVisiblePosition();
        View child;
        if (childIndex >= 0 && childIndex < mListView.getChildCount()) {
            child = mListView.getChildAt(childIndex);
        } else {
            child = mListView.getAnimatedAdapter().getView(lastPosition, null, null);
            child.measure(View.MeasureSpec.makeMeasureSpec(mListView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        if (child != null) {
            // FORWARD stops without running any callbacks when the snapshot fails. Otherwise it
            // fires the trigger-0 callbacks, adds the overlay window and stacks up to 5 copies; 8
            // selected give 5. The label shows the selected message count.
            if (type == FORWARD) {
                Bitmap bitmap = ConversationListMoveAnimView.captureView(child);
                if (bitmap == null) {
                    return;
                }
                mEventTrigger.runCallbacks(0);
                mWindowManager.addView(mMoveAnimView, createMoveAnimParams());
                ConversationListMoveAnimView moveAnimView = mMoveAnimView;
                int stackCount = Math.min(selection.size(), 5);
                int selectedCount = mSelectionSet.getMessageCount();
                moveAnimView.snapshot = bitmap;
                moveAnimView.stackCount = stackCount;
                moveAnimView.showBadge = false;
                moveAnimView.contentWidth = moveAnimView.snapshot.getWidth();
                moveAnimView.contentHeight = moveAnimView.snapshot.getHeight();
                moveAnimView.folderLabel = Utils.formatPlural(moveAnimView.getContext(), R.plurals.action_bar_select_messages, selectedCount);
                // textWidth holds the label width and textHeight the line height. Example:
                // content width 300 and label width 120 give textX = 90. textYOffset centers the
                // text vertically around its baseline.
                if (moveAnimView.folderLabel != null && moveAnimView.textPaint != null) {
                    moveAnimView.textWidth = moveAnimView.textPaint.measureText(moveAnimView.folderLabel);
                    moveAnimView.textX = (moveAnimView.contentWidth - moveAnimView.textWidth) / 2.0F;
                    Paint.FontMetrics fontMetrics = moveAnimView.textPaint.getFontMetrics();
                    moveAnimView.textHeight = fontMetrics.bottom - fontMetrics.top;
                    moveAnimView.textYOffset = moveAnimView.textHeight / 2.0F - fontMetrics.bottom;
                }
                mMoveAnimView.setClipBottom(getClipBottom());
                mMoveAnimView.setClipTop(0.0F);
                mMoveAnimView.doGatherAnim();
            }
            // BACK casts the row to EditItemView and animates its conversation item. The item
            // starts at its window X minus 15 and at the top bar and search bar heights plus its Y
            // offset. Its shadow is taken from the captured item's alpha, and the edit row fades
            // out.
            if (type == BACK) {
                EditItemView editItemView;
                if (child instanceof EditItemView) {
                    editItemView = (EditItemView) child;
                } else {
                    editItemView = null;
                }
                mMoveAnimView.addOnLayoutChangeListener(new ConversationListFragment$43(this));
                mEditingItemView = editItemView.conversationItem;
                int[] screenPos = new int[2];
                mEditingItemView.getLocationInWindow(screenPos);
                mEditingItemView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                ConversationListMoveAnimView moveAnimView = mMoveAnimView;
                ConversationItemView itemView = mEditingItemView;
                float startX = screenPos[0];
                float startY = mTopBarLayout.getHeight() + mSearchBar.getHeight() + mEditingItemView.getY();
                moveAnimView.itemView = itemView;
                moveAnimView.shadowBitmap = ConversationListMoveAnimView.captureView(moveAnimView.itemView)
                        .extractAlpha(moveAnimView.shadowPaint, null);
                moveAnimView.startTransY = startY;
                moveAnimView.startTransX = startX - 15.0F;
                moveAnimView.contentWidth = moveAnimView.itemView.getWidth();
                moveAnimView.contentHeight = moveAnimView.itemView.getHeight();
                moveAnimView.showBadge = false;
                mWindowManager.addView(mMoveAnimView, createMoveAnimParams());
                mMoveAnimView.setFinalTargetY(mFinalTargetY);
                mMoveAnimView.setClipBottom(getClipBottom());
                mMoveAnimView.setClipTop(0.0F);
                mMoveAnimView.invalidate();
                DeleteItemAnimView.alphaAnim(editItemView, null, 1.0F, 0.0F);
            }
        }
    }

    /**
     * Each call builds fresh window params for one move overlay, anchored with top gravity.
     */
    private static WindowManager.LayoutParams createMoveAnimParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = 1;
        params.gravity = Gravity.TOP;
        params.flags = 24;
        return params;
    }

    /**
     * Header height minus the bottom dialog height resource; for example, 1800 minus 600 gives
     * 1200. A result of 0 is not cached, so it is computed again on the next call.
     */
    float getClipBottom() {
        if (mClipBottomValue == 0.0F) {
            int distance = getActivity().getResources().getInteger(R.integer.bottom_dialog_height);
            mClipBottomValue = mHeaderLayout.getMeasuredHeight() - distance;
        }
        return mClipBottomValue;
    }

    /**
     * Reads the controller's current view mode, so the controller must be set.
     */
    final boolean isSearchViewMode() {
        return ViewMode.isSearchViewMode(mController.getViewMode().mode);
    }

    /**
     * The conversation list tag counts only outside search view mode.
     */
    private boolean isConversationListTag() {
        return TextUtils.equals(getTag(), "tag-conversation-list") && !isSearchViewMode();
    }

    /**
     * True for the message list tag.
     */
    private boolean isMessageListTag() {
        return TextUtils.equals(getTag(), "tag-conversation-message-list");
    }
}
