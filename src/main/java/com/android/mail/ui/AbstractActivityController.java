/*
 * Runs one mail frame: it picks an account and folder, opens provider cursors for the folder, a
 * search and a thread's messages, and gives the list fragments whichever cursor fits their tag.
 * User actions such as star, read, move, delete, search and refresh are written to the provider or
 * to the shown cursor, and then every list observer is told. Provider changes come back through
 * one ContentObserver on each open cursor, which reloads the folder and syncs the cursors. All
 * this state is used on the main looper; search and refresh cursors are built on AsyncTask threads
 * and handed back to it.
 */
package com.android.mail.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.view.View;

import com.android.email.provider.EmailProvider;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.emailcommon.mail.PackedString;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.utility.Utility;
import com.android.mail.ConversationListContext;
import com.android.mail.R;
import com.android.mail.browse.ConversationCursor;
import com.android.mail.browse.ConversationListFooterView;
import com.android.mail.browse.ConversationMessage;
import com.android.mail.browse.MessageCursor;
import com.android.mail.compose.ComposeActivity;
import com.android.mail.preferences.MailPrefs;
import com.android.mail.providers.Account;
import com.android.mail.providers.Contact;
import com.android.mail.providers.Conversation;
import com.android.mail.providers.ConversationInfo;
import com.android.mail.providers.Folder;
import com.android.mail.providers.MailAppProvider;
import com.android.mail.providers.UIProvider;
import com.android.mail.providers.UIProvider$CursorStatus;
import com.android.mail.utils.AccountUtils;
import com.android.mail.utils.LogUtils;
import com.android.mail.utils.VeiledAddressMatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The controller of one frame: it holds the account, the folder and the cursors of the lists the
 * frame shows, and carries out what the lists ask (star, read, delete, move, search, refresh).
 * Changes go to the provider; when the provider reports them, the cursors are read again and the
 * lists told.
 */
public class AbstractActivityController implements ActivityController, ConversationUpdater,
        FolderController {
    static final String TAG_CONVERSATION_LIST = "tag-conversation-list";
    static final String TAG_MESSAGE_LIST = "tag-conversation-message-list";
    private static final String LOG_TAG = "ActivityController";

    final Context mContext;
    final ControllableActivity mActivity;
    /** Takes what GetCalendarEventMessageThread found: 21 an account, 22 a conversation. */
    final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            Bundle data = message.getData();
            // The bundle's class loader has to be able to find the app's Parcelable classes, or
            // getParcelable cannot unparcel the Account or the Conversation.
            data.setClassLoader(Account.class.getClassLoader());
            if (message.what == 21) {
                changeAccount((Account) data.getParcelable("account"));
            } else if (message.what == 22) {
                // The folder is set first so that the conversation opens inside it; with force
                // false, the folder step does nothing if that folder is already shown.
                onFolderChanged(loadFolder((Uri) data.getParcelable("folderUri")), false);
                onConversationSelected((Conversation) data.getParcelable("conversationUri"), false);
            }
        }
    };
    final Fragment mLoaderFragment;
    Conversation mConversation;
    MessageCursor mMessageCursor;
    ConversationMessage mCurrentMessage;
    public AbstractActivityController$OnCalendarResultListener calendarResultListener;
    /** The quick search keyword, for the views that mark it. */
    public String highlightText;
    public String searchQuery;
    public int searchScope;

    private final ControllerFragment mFragment;
    private final ViewMode mViewMode = new ViewMode();
    private final ConversationSelectionSet mSelectedSet = new ConversationSelectionSet();
    private final DataSetObservable mAccountObservers = new DataSetObservable();
    private final DataSetObservable mAllAccountObservers = new DataSetObservable();
    private final DataSetObservable mFolderObservers = new DataSetObservable();
    private final Map<String, DataSetObservable> mListObservers =
            new HashMap<String, DataSetObservable>();
    private final Map<String, Parcelable> mListStates = new HashMap<String, Parcelable>();
    private final Contact mSearchContact;
    private Account mAccount;
    private Account[] mAllAccounts;
    private Folder mFolder;
    private final Folder mInitialFolder;
    private Folder mFolderForMove;
    private ConversationCursor mFolderCursor;
    private ConversationCursor mSearchCursor;
    private ConversationCursor mMessageListCursor;
    private String mListTag = TAG_CONVERSATION_LIST;
    private boolean mEditMode;
    private boolean mQuickSearchMode;
    private boolean mLocalSearchLoading;
    private boolean mServerSearchLoading;
    /** Counts the searches started, so that only the last one's result is shown. */
    private int mSearchCount;
    private String mQuickSearchKeyWord;
    private Long mSearchAccountId;
    private int mSentFilterMode = 2;
    /** Puts the last deleted or moved conversations back, when that can be done. */
    private Runnable mUndo;

    /**
     * Each open cursor registers this observer, so any change the provider reports reloads the
     * folder's counts and syncs the cursors that need it. It runs on the main looper through
     * mHandler.
     */
    private final ContentObserver mCursorObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            reloadFolder();
            refreshConversationList();
        }
    };
    private final ContentObserver mAccountsObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            // A fresh list replaces mAccount with its equal new copy, so the new copy's fields are
            // used from then on.
            mAllAccounts = AccountUtils.getAccounts(mContext);
            for (Account account : mAllAccounts) {
                if (account.equals(mAccount)) {
                    mAccount = account;
                }
            }
            // If the current account is gone (or was null) the frame moves to the default account;
            // changeAccount ignores a null account when none are left.
            if (!Arrays.asList(mAllAccounts).contains(mAccount)) {
                changeAccount(defaultAccount(mContext, mAllAccounts));
            }
            // Both groups of observers are told even when mAccount did not change, since the list
            // itself or an account's fields may have.
            mAllAccountObservers.notifyChanged();
            mAccountObservers.notifyChanged();
        }
    };

    public AbstractActivityController(MailActivity activity, ControllerFragment fragment,
            ActivityControllerStack$ShowConversationList request) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mFragment = fragment;
        mLoaderFragment = fragment;
        // The steps run in this order because openFolderCursor reads mSearchContact, mAccount and
        // mFolder, and each of these depends on the one before.
        mAllAccounts = AccountUtils.getAccounts(mContext);
        if (request instanceof ActivityControllerStack$ShowContact) {
            mSearchContact = ((ActivityControllerStack$ShowContact) request).contact;
            mAccount = ((ActivityControllerStack$ShowContact) request).account;
        } else {
            mSearchContact = null;
            mAccount = defaultAccount(mContext, mAllAccounts);
        }
        // mInitialFolder keeps this first folder, even after later calls to onFolderChanged
        // replace mFolder.
        mFolder = inbox(mAccount);
        mInitialFolder = mFolder;
        openFolderCursor();
        mContext.getContentResolver().registerContentObserver(
                EmailProvider.UIPROVIDER_ALL_ACCOUNTS_NOTIFIER, false, mAccountsObserver);
    }

    /** The default account of MailPrefs, else the first account, else null. */
    static Account defaultAccount(Context context, Account[] accounts) {
        // The account is matched by email address; when nothing matches, or no default is stored,
        // the first account is used. For example, with accounts a@x and b@x and a stored default
        // of b@x, the result is b@x; with a stored default of c@x it is a@x.
        String preferred = MailPrefs.get(context).getDefaultAccount();
        for (Account account : accounts) {
            if (account.emailAddress.equals(preferred)) {
                return account;
            }
        }
        return accounts.length > 0 ? accounts[0] : null;
    }

    /** The folder at a folder uri, or the first folder of a folder list uri. */
    Folder loadFolder(Uri uri) {
        // A null or empty uri gives null without a query, and so does a query that returns no
        // rows. The cursor is closed whichever way the method returns.
        Cursor c = uri == null || Uri.EMPTY.equals(uri) ? null : mContext.getContentResolver()
                .query(uri, UIProvider.FOLDERS_PROJECTION, null, null, null);
        try {
            return c != null && c.moveToFirst() ? new Folder(c) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private Folder inbox(Account account) {
        // When the account's default inbox cannot be loaded, the first folder of its folder list
        // is used instead.
        Folder inbox = loadFolder(account.defaultInbox);
        return inbox != null ? inbox : loadFolder(account.folderListUri);
    }

    // ---- The lists ----

    private ConversationListContext listContext() {
        // The contact's address is passed only in contact mode, so the list fragment can tell a
        // contact's conversations from a folder's.
        return new ConversationListContext(mAccount, mFolder,
                mSearchContact == null ? null : mSearchContact.address);
    }

    /** Puts the conversation list into the frame, once its view exists. */
    void showConversationList() {
        FragmentManager fragments = mFragment.getChildFragmentManager();
        // The fragment is added only when none with this tag exists, so a second call keeps the
        // list and its scroll state. The view mode is set either way.
        if (fragments.findFragmentByTag(TAG_CONVERSATION_LIST) == null) {
            fragments.beginTransaction().replace(R.id.conversation_list_pane,
                    ConversationListFragment.newInstance(listContext()), TAG_CONVERSATION_LIST)
                    .commit();
        }
        mViewMode.setMode(listMode());
    }

    private int listMode() {
        // Contact mode comes before quick search, which comes before the plain folder list.
        return mSearchContact != null ? ViewMode.CONTACT_LIST
                : mQuickSearchMode ? ViewMode.SEARCH_RESULTS : ViewMode.CONVERSATION_LIST;
    }

    /** The messages of a thread, as a list of their own over the conversation list. */
    private void showMessageList(Conversation conversation) {
        // The cursor of any earlier thread is closed and unregistered before the new thread's
        // cursor opens, so only one message-list cursor is ever open.
        closeCursor(mMessageListCursor);
        mMessageListCursor = openCursor(conversation.threadUri);
        mListTag = TAG_MESSAGE_LIST;
        // The back stack entry lets Back return to the conversation list. Changing mListTag first
        // makes getListFragment and getConversationListCursor answer for the new list.
        mFragment.getChildFragmentManager().beginTransaction().replace(R.id.conversation_list_pane,
                ConversationListFragment.newInstance(listContext()), TAG_MESSAGE_LIST)
                .addToBackStack(null).commit();
        mViewMode.setMode(ViewMode.MESSAGE_LIST);
    }

    ConversationListFragment getListFragment() {
        // This returns null while the controller fragment is not added, or when no fragment has
        // the current list tag. Callers check for null before they touch the list.
        return mFragment.isAdded() ? (ConversationListFragment) mFragment.getChildFragmentManager()
                .findFragmentByTag(mListTag) : null;
    }

    private ConversationCursor openCursor(Uri uri) {
        ConversationCursor cursor = new ConversationCursor(mContext.getContentResolver(), uri);
        // Registering here is what makes provider changes reach mCursorObserver; closeCursor
        // undoes it.
        cursor.registerContentObserver(mCursorObserver);
        return cursor;
    }

    private void closeCursor(ConversationCursor cursor) {
        // A null cursor is allowed, so callers can close a slot that was never opened.
        if (cursor != null) {
            cursor.unregisterContentObserver(mCursorObserver);
            cursor.close();
        }
    }

    /**
     * A contact's conversations, or the folder's; a sent folder shows the account's Outbox in
     * sent filter mode 4.
     */
    private void openFolderCursor() {
        Uri uri = mFolder.conversationListUri;
        if (mSearchContact != null) {
            uri = Conversation.buildSearchUri(mSearchContact.address, mAccount.getAccountId(), 0,
                    false);
        } else if (mSentFilterMode == 4 && mFolder.isType(UIProvider.FOLDER_TYPE_SENT)) {
            Mailbox outbox = Mailbox.restoreMailboxOfType(mContext, mAccount.getAccountId(),
                    Mailbox.TYPE_OUTBOX);
            // If the account has no Outbox, id -1 is used, so the uri still builds.
            uri = EmailProvider.uiUri("uiconversations", outbox == null ? -1 : outbox.mId);
        }
        // The old folder cursor is closed only after the new uri is worked out, and the field is
        // replaced at once, so mFolderCursor never points at a closed cursor.
        closeCursor(mFolderCursor);
        mFolderCursor = openCursor(uri);
    }

    /** The lists are told of the new cursor, and swap it in, before the one they showed closes. */
    private void setSearchCursor(ConversationCursor cursor) {
        // Passing null drops the search results: getConversationListCursor then falls back to the
        // folder cursor.
        ConversationCursor shown = mSearchCursor;
        mSearchCursor = cursor;
        notifyListObservers();
        closeCursor(shown);
    }

    private void notifyListObservers() {
        // The values are copied first, so an observer that registers for a new tag while it is
        // being notified does not change the map under the loop.
        for (DataSetObservable observers : new ArrayList<DataSetObservable>(
                mListObservers.values())) {
            observers.notifyChanged();
        }
    }

    @Override
    public ConversationCursor getConversationListCursor(String listTag) {
        // The message list always gets the thread cursor, which is null when no thread is open.
        // Every other tag gets the search cursor while there is one, and the folder cursor
        // otherwise.
        if (TAG_MESSAGE_LIST.equals(listTag)) {
            return mMessageListCursor;
        }
        return mSearchCursor != null ? mSearchCursor : mFolderCursor;
    }

    @Override
    public void registerConversationListObserver(DataSetObserver observer, String listTag) {
        DataSetObservable observers = mListObservers.get(listTag);
        // One observable is made for each tag the first time the tag is seen. DataSetObservable
        // throws if the same observer is registered twice.
        if (observers == null) {
            observers = new DataSetObservable();
            mListObservers.put(listTag, observers);
        }
        observers.registerObserver(observer);
    }

    @Override
    public void unregisterConversationListObserver(DataSetObserver observer, String listTag) {
        DataSetObservable observers = mListObservers.get(listTag);
        // Unregistering for a tag that never had an observer does nothing.
        if (observers != null) {
            observers.unregisterObserver(observer);
        }
    }

    /** Reads again the lists whose rows the provider changed, and tells the lists. */
    @Override
    public void refreshConversationList() {
        for (ConversationCursor cursor : new ConversationCursor[] {mFolderCursor, mSearchCursor,
                mMessageListCursor}) {
            // Only cursors that are open and flagged refreshRequired are synced, so the other
            // cursors keep their rows.
            if (cursor != null && !cursor.isClosed() && cursor.refreshRequired) {
                cursor.sync();
            }
        }
        // The list's adapter takes no notice of its cursor: it is told of the new rows first, so
        // that no layout the observers make meets a count the list has not heard of.
        ConversationListFragment list = getListFragment();
        if (list != null && list.mListAdapter != null) {
            list.mListAdapter.requestNotify();
        }
        notifyListObservers();
    }

    /** Reads the folder again for its counts and sync state, and tells its observers. */
    private void reloadFolder() {
        // If the reload finds nothing, the old folder stays and no observer is told.
        Folder folder = loadFolder(mFolder.folderUri.uri);
        if (folder != null) {
            mFolder = folder;
            mFolderObservers.notifyChanged();
        }
    }

    @Override
    public String getListFragmentTag() {
        return mListTag;
    }

    @Override
    public Fragment getParentFragment() {
        return mFragment;
    }

    @Override
    public ViewMode getViewMode() {
        return mViewMode;
    }

    public ConversationSelectionSet getSelectedSet() {
        return mSelectedSet;
    }

    @Override
    public boolean isAnimating() {
        ConversationListFragment list = getListFragment();
        // The answer is false whenever there is no list or no adapter, so callers never wait on a
        // list that is missing.
        return list != null && list.mListAdapter != null && list.mListAdapter.mAnimating;
    }

    @Override
    public void saveListState(String key, Parcelable state) {
        // States are kept by key for the life of the controller; saving under the same key again
        // replaces the earlier state.
        mListStates.put(key, state);
    }

    @Override
    public Parcelable getListState(String key) {
        return mListStates.get(key);
    }

    @Override
    public void onConversationSelected(Conversation conversation, boolean inLoaderCallbacks) {
        mConversation = conversation;
        // A thread of more than one message opens its message list first. Inside a message list,
        // each row opens the conversation view directly, so the lists never nest deeper than one
        // level.
        if (conversation.size > 1 && !TAG_MESSAGE_LIST.equals(mListTag)) {
            showMessageList(conversation);
        } else {
            showConversationView(conversation);
        }
    }

    /** A draft opens in the compose screen, any other message in the conversation view. */
    @Override
    public void showConversation(Conversation conversation, boolean inLoaderCallbacks) {
        if (!mFolder.isType(UIProvider.FOLDER_TYPE_DRAFT)) {
            onConversationSelected(conversation, inLoaderCallbacks);
            return;
        }
        // In a drafts folder the conversation's id is read as a message id; if the query returns
        // no row, nothing opens.
        Cursor c = mContext.getContentResolver().query(EmailProvider.uiUri("uimessage",
                conversation.id), UIProvider.MESSAGE_PROJECTION, null, null, null);
        try {
            if (c != null && c.moveToFirst()) {
                ComposeActivity.editDraft(mActivity.getActivityContext(), mAccount,
                        new com.android.mail.providers.Message(c), false);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** The message over the list, in the frame's conversation container; Back closes it. */
    private void showConversationView(Conversation conversation) {
        // The container is made visible before the fragment goes in, and closeConversationView
        // hides it again.
        mFragment.getView().findViewById(R.id.conversation_container).setVisibility(View.VISIBLE);
        mFragment.getChildFragmentManager().beginTransaction().replace(R.id.conversation_container,
                ConversationViewFragment.newInstance(mAccount, conversation))
                .addToBackStack(null).commit();
        mViewMode.setMode(mQuickSearchMode ? ViewMode.SEARCH_RESULTS_CONVERSATION
                : ViewMode.CONVERSATION);
    }

    private boolean closeConversationView() {
        FragmentManager fragments = mFragment.getChildFragmentManager();
        // False means no message is open, which lets onBackPressed go on to its next step.
        if (fragments.findFragmentById(R.id.conversation_container) == null) {
            return false;
        }
        fragments.popBackStack();
        mFragment.getView().findViewById(R.id.conversation_container).setVisibility(View.GONE);
        // The mode goes back to whichever list lies under the closed message.
        mViewMode.setMode(TAG_MESSAGE_LIST.equals(mListTag) ? ViewMode.MESSAGE_LIST : listMode());
        return true;
    }

    @Override
    public void onConversationViewed() {
        // Only an unread conversation is written, so opening one that is already read costs no
        // provider update.
        if (mConversation != null && !mConversation.read) {
            markConversationsRead(Collections.singletonList(mConversation), true, true);
        }
    }

    @Override
    public void notifyListChanged(Conversation conversation, int change) {
        // Only change code 9 matters, and only while a thread's message list shows. The thread
        // cursor is then closed and the frame goes back to the conversation list and its mode.
        if (change == 9 && TAG_MESSAGE_LIST.equals(mListTag)) {
            closeCursor(mMessageListCursor);
            mMessageListCursor = null;
            mListTag = TAG_CONVERSATION_LIST;
            mViewMode.setMode(listMode());
            refreshConversationList();
        }
    }

    @Override
    public void handleEmptyList() {
        // A thread's message list that has become empty is popped; an empty folder list stays
        // where it is.
        if (TAG_MESSAGE_LIST.equals(mListTag)) {
            mFragment.getChildFragmentManager().popBackStack();
        }
    }

    /** Back leaves edit mode, the open message, a thread's message list, then quick search. */
    boolean onBackPressed() {
        ConversationListFragment list = getListFragment();
        // Each case returns true once it has handled Back; false lets the activity handle Back
        // itself. The order sets which layer closes first.
        if (list != null && mEditMode) {
            list.setSelectionMode(false, false);
        } else if (closeConversationView()) {
            return true;
        } else if (mFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            mFragment.getChildFragmentManager().popBackStack();
        } else if (list != null && mQuickSearchMode) {
            list.closeSearch(true);
        } else {
            return false;
        }
        return true;
    }

    void onDestroy() {
        // Every observer and cursor opened during the controller's life is released here. Search
        // AsyncTasks still running can deliver later; their cursor goes into mSearchCursor unless
        // the count has moved on.
        mContext.getContentResolver().unregisterContentObserver(mAccountsObserver);
        closeCursor(mFolderCursor);
        closeCursor(mSearchCursor);
        closeCursor(mMessageListCursor);
    }

    @Override
    public void onFolderError(Folder folder, boolean replaceFragment) {
        // A sync error is only logged here; the folder shown and the lists stay as they are.
        LogUtils.w(LOG_TAG, "Folder %s reports sync error %d", folder.name, folder.lastSyncResult);
    }

    /** Fetching the folder from the server, as its cursor's status says; searches never are. */
    public static boolean isFetching(ConversationCursor cursor) {
        // Both search tags default to false, so an untagged cursor is judged by its status alone.
        return UIProvider$CursorStatus.isWaitingForResults(cursor.getExtras().getInt("cursor_status"))
                && !(Boolean) cursor.getTagValue("tag-local-search", false)
                && !(Boolean) cursor.getTagValue("tag-remote-search", false);
    }

    // ---- Changing conversations ----

    /** Shows the values at once through the list's cursor and writes them to the provider. */
    private void updateConversations(Collection target, ContentValues values) {
        // The selection's own copies change too, so a second press of a toggle undoes the first.
        for (Conversation conversation : (Collection<Conversation>) target) {
            conversation.applyCachedValues(values);
        }
        // With a shown cursor the change shows in the list at once. Without one, each
        // conversation's uri is updated one by one through the resolver.
        ConversationCursor cursor = getConversationListCursor(mListTag);
        if (cursor != null) {
            cursor.updateValues(target, values);
        } else {
            for (Conversation conversation : (Collection<Conversation>) target) {
                mContext.getContentResolver().update(conversation.uri, values, null, null);
            }
        }
        notifyListObservers();
    }

    @Override
    public void updateConversation(Collection target, String columnName, boolean value) {
        ContentValues values = new ContentValues();
        // A toggle is stored as 1 or 0. For example, starring two conversations gives the values
        // starred=1 for both rows.
        values.put(columnName, value ? 1 : 0);
        updateConversations(target, values);
    }

    @Override
    public void markConversationsRead(Collection target, boolean read, boolean viewed) {
        ContentValues values = new ContentValues();
        values.put("read", read ? 1 : 0);
        // Marking read also marks seen; marking unread leaves seen as it was.
        if (read) {
            values.put("seen", 1);
        }
        updateConversations(target, values);
    }

    @Override
    public void markConversationMessagesUnread(Conversation conversation, Set messageUris,
            ConversationInfo info) {
        ContentValues values = new ContentValues();
        values.put("read", 0);
        // Each message is written by its own uri; the list cursor is not changed here.
        for (Uri uri : (Set<Uri>) messageUris) {
            mContext.getContentResolver().update(uri, values, null, null);
        }
    }

    /**
     * Opens the calendar's new-event screen with the message's subject and text, and an invite's
     * place and times.
     */
    public void addEventToCalendar(ConversationMessage message) {
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, message.subject)
                .putExtra(CalendarContract.Events.DESCRIPTION, message.snippet);
        if (message.hasCalendarInvite()) {
            Map<String, String> invite = PackedString.parseValues(message.meetingInfo);
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, invite.get("LOC"));
            // Begin and end times are added only when both are present; the place is added for any
            // invite, even as null.
            if (invite.get("DTSTART") != null && invite.get("DTEND") != null) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                        Utility.parseDateTime(invite.get("DTSTART")))
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
                                Utility.parseDateTime(invite.get("DTEND")));
            }
        }
        mActivity.getActivityContext().startActivity(intent);
        // The listener is called as soon as the calendar screen is started, not when the user
        // saves the event.
        if (calendarResultListener != null) {
            calendarResultListener.onCalendarResult();
        }
    }

    @Override
    public void starMessage(ConversationMessage message, boolean starred) {
        ContentValues values = new ContentValues();
        values.put("starred", starred ? 1 : 0);
        // Only the one message's row is written, straight to the provider, not through the list
        // cursor.
        mContext.getContentResolver().update(message.uri, values, null, null);
    }

    /** Deletes conversations through the provider: to the Trash, or for good from the Trash. */
    private class DeleteAction implements DestructiveAction {
        private final Collection<Conversation> mTarget;
        private final boolean mBatch;
        private boolean mDone;

        DeleteAction(Collection target, boolean batch) {
            // The collection is copied, so later changes to the caller's selection do not change
            // what gets deleted or restored.
            mTarget = new ArrayList<Conversation>(target);
            mBatch = batch;
        }

        @Override
        public void performAction() {
            // mDone makes the delete run only once, even when the animation and a direct call both
            // perform it.
            if (mDone) {
                return;
            }
            mDone = true;
            // The folder is captured before the deletes, so the undo moves the conversations back
            // to the folder they came from.
            Folder source = mFolder;
            for (Conversation conversation : mTarget) {
                mContext.getContentResolver().delete(conversation.uri, null, null);
            }
            if (mBatch) {
                leaveEditMode();
            }
            // A delete inside the Trash removes rows for good, so no undo is kept and the toast
            // offers none.
            boolean undoable = !source.isType(UIProvider.FOLDER_TYPE_TRASH);
            mUndo = undoable ? moveTo(mTarget, source) : null;
            showToast(new ToastBarOperation(mTarget.size(), ToastBarOperation.DELETE, undoable));
        }
    }

    @Override
    public DestructiveAction getBatchAction(int actionId, Collection target) {
        // A batch action also leaves edit mode after deleting; a deferred one does not.
        return new DeleteAction(target, true);
    }

    @Override
    public DestructiveAction getDeferredAction(int actionId, Collection target) {
        return new DeleteAction(target, false);
    }

    @Override
    public DestructiveAction getDestructiveAction(int actionId, Collection target) {
        return getDeferredAction(actionId, target);
    }

    @Override
    public void delete(int actionId, Collection target, DestructiveAction action, boolean isBatch,
            boolean immediate) {
        ConversationListFragment list = getListFragment();
        // A visible list is given the action together with its delete animation; otherwise, or
        // when immediate is set, the action runs now.
        if (!immediate && list != null && list.isVisible()) {
            list.animateDelete(target, action);
        } else {
            action.performAction();
        }
    }

    @Override
    public void onItemDismissed(Conversation conversation) {
        // A dismissed row is deleted by itself, without leaving edit mode.
        getDeferredAction(0, Collections.singletonList(conversation)).performAction();
    }

    private Runnable moveTo(final Collection<Conversation> target, final Folder folder) {
        return new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                // Moving is done by writing the folder's id to mailboxKey on each conversation's
                // uri, both for moves and for undo.
                values.put("mailboxKey", folder.id);
                for (Conversation conversation : target) {
                    mContext.getContentResolver().update(conversation.uri, values, null, null);
                }
            }
        };
    }

    @Override
    public void applyFolderOperations(Collection folderOperations, Collection target,
            boolean isBatch, boolean showUndo, boolean isMoveTo, Object moveContext) {
        Folder from = null;
        Folder to = null;
        // The last added folder becomes the destination and the last removed one the source. With
        // no added folder nothing happens at all.
        for (FolderOperation operation : (Collection<FolderOperation>) folderOperations) {
            if (operation.isAdd) {
                to = operation.folder;
            } else {
                from = operation.folder;
            }
        }
        if (to == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("mailboxKey", to.id);
        updateConversations(target, values);
        if (isBatch) {
            leaveEditMode();
        }
        if (showUndo) {
            // An undo is kept only when the source folder is known, and the toast offers undo only
            // in that case.
            mUndo = from == null ? null : moveTo(new ArrayList<Conversation>(target), from);
            showToast(new ToastBarOperation(target.size(), ToastBarOperation.MOVE, from != null));
        }
    }

    @Override
    public void startMoveAnimation(int y, SingleFolderSelectionDialog$MailMoveAnimListener listener) {
        ConversationListFragment list = getListFragment();
        // The animation runs only when the list's view is attached to a window; otherwise the
        // listener's folder animations are started on the next pass of the main looper.
        if (list != null && list.mMoveAnimView != null && list.mMoveAnimView.isAttachedToWindow()) {
            list.mMailMoveAnimListener = listener;
            list.mFinalTargetY = y;
            list.mMoveAnimView.setFinalTargetY(y);
            list.mMoveAnimView.doMoveToFolderAnim();
        } else {
            // The dialog builds its folder animations after this call returns.
            mHandler.post(listener::startFolderAnimations);
        }
    }

    @Override
    public void startMoveAnimationForTarget(int y,
            SingleFolderSelectionDialog$MailMoveAnimListener listener, Collection target,
            Object moveContext) {
        // This works the same as startMoveAnimation; the conversations and the move context are
        // not used.
        startMoveAnimation(y, listener);
    }

    @Override
    public void onFolderDialogDismissed() {
        ConversationListFragment list = getListFragment();
        if (list != null && list.mMoveAnimView != null && list.mMoveAnimView.isAttachedToWindow()) {
            // A move animation left running is cancelled only when its view is still attached.
            list.mMoveAnimView.doCancelAnim();
        }
    }

    /** Empties the folder: its messages are deleted for good. */
    @Override
    public void onConfirm() {
        // Rows are deleted from the message table by the folder's id used as mailboxKey. This is
        // not done through the list cursor and offers no undo.
        mContext.getContentResolver().delete(EmailContent$Message.CONTENT_URI, "mailboxKey=?",
                new String[] {Integer.toString(mFolder.id)});
    }

    private void leaveEditMode() {
        ConversationListFragment list = getListFragment();
        // With a list, setSelectionMode leaves selection mode; with no list, the selection and the
        // flag are cleared here.
        if (list != null) {
            list.setSelectionMode(false, false);
        } else {
            mSelectedSet.clear();
            mEditMode = false;
        }
    }

    private void showToast(ToastBarOperation operation) {
        ConversationListFragment list = getListFragment();
        // A list that is not resumed cannot show the toast now, so the activity keeps it as
        // pending.
        if (list != null && list.isResumed()) {
            mActivity.showToastBarOperation(list, operation);
        } else {
            mActivity.setPendingToastOperation(operation);
        }
    }

    void undoLastAction() {
        // Each undo runs at most once, and a new delete or move replaces any undo not yet used.
        if (mUndo != null) {
            mUndo.run();
            mUndo = null;
        }
    }

    // ---- Edit mode, search, refresh ----

    @Override
    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
    }

    @Override
    public boolean isSelectionMode() {
        return mEditMode;
    }

    @Override
    public boolean isFastDeleteMode() {
        // Contact mode counts as fast delete mode.
        return mSearchContact != null;
    }

    @Override
    public void setQuickSearchKeyWord(String keyWord) {
        mQuickSearchKeyWord = keyWord;
    }

    @Override
    public String getQuickSearchKeyWord() {
        return mQuickSearchKeyWord;
    }

    @Override
    public void setQuickSearchMode(boolean quickSearchMode) {
        mQuickSearchMode = quickSearchMode;
        // While a thread's message list shows, its mode is kept; the new search mode takes effect
        // on return to the list.
        if (!TAG_MESSAGE_LIST.equals(mListTag)) {
            mViewMode.setMode(listMode());
        }
    }

    @Override
    public boolean isQuickSearchMode() {
        return mQuickSearchMode;
    }

    @Override
    public void startQuickSearch() {
        highlightText = mQuickSearchKeyWord;
        searchQuery = mQuickSearchKeyWord;
        // A blank keyword ends the search: raising mSearchCount makes any search still running
        // discard its result, and the lists fall back to the folder cursor.
        if (mQuickSearchKeyWord == null || mQuickSearchKeyWord.trim().length() == 0) {
            mSearchCount++;
            mLocalSearchLoading = false;
            mServerSearchLoading = false;
            setSearchCursor(null);
        } else {
            search(false);
        }
    }

    /** Asks the server too: the list's footer offers it under the local results. */
    void startServerSearch() {
        if (mQuickSearchKeyWord != null && mQuickSearchKeyWord.trim().length() > 0) {
            search(true);
        }
    }

    private void search(final boolean server) {
        // With no account chosen, the current account is searched. The combined account searches
        // across all accounts by passing null, and any other id searches that account.
        final Long accountId = mSearchAccountId == null ? mAccount.getAccountId()
                : EmailProvider.isCombinedAccount(mSearchAccountId) ? null : mSearchAccountId;
        final Uri uri = Conversation.buildSearchUri(mQuickSearchKeyWord.trim(), accountId,
                searchScope, server);
        // Each search takes the next count. For example, if searches 3 and 4 are both running,
        // only 4's cursor is shown and 3's is closed when it arrives.
        final int count = ++mSearchCount;
        mLocalSearchLoading = !server;
        mServerSearchLoading = server;
        new AsyncTask<Void, Void, ConversationCursor>() {
            @Override
            protected ConversationCursor doInBackground(Void... params) {
                // The cursor is built off the main thread; all other search state is set in
                // onPostExecute, which runs on the main thread.
                return new ConversationCursor(mContext.getContentResolver(), uri);
            }

            @Override
            protected void onPostExecute(ConversationCursor cursor) {
                if (count != mSearchCount) {
                    cursor.close();
                    return;
                }
                mLocalSearchLoading = false;
                mServerSearchLoading = false;
                // The tag tells isFetching that this is a search cursor, and which kind of search
                // it is.
                cursor.setTag(server ? "tag-remote-search" : "tag-local-search", true);
                cursor.registerContentObserver(mCursorObserver);
                setSearchCursor(cursor);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The lists are told at once, so they can show the loading state before any results come.
        notifyListObservers();
    }

    @Override
    public void exitQuickSearch() {
        mQuickSearchKeyWord = null;
        highlightText = null;
        searchQuery = null;
        // Raising the count drops any search still running. mFolderForMove is cleared too, so
        // moves go back to using the current folder.
        mSearchCount++;
        mLocalSearchLoading = false;
        mServerSearchLoading = false;
        mFolderForMove = null;
        setSearchCursor(null);
    }

    private void restartSearch() {
        // A search is rerun only in quick search mode with a keyword; otherwise the new account or
        // scope is only stored for the next search.
        if (mQuickSearchMode && mQuickSearchKeyWord != null) {
            startQuickSearch();
        }
    }

    @Override
    public void setSearchAccount(Long accountId) {
        mSearchAccountId = accountId;
        restartSearch();
    }

    @Override
    public void setSearchScope(int scope) {
        searchScope = scope;
        restartSearch();
    }

    @Override
    public Contact getSearchContact() {
        return mSearchContact;
    }

    @Override
    public boolean isServerSearchLoading() {
        return mServerSearchLoading;
    }

    @Override
    public boolean isLocalSearchLoading() {
        return mLocalSearchLoading;
    }

    @Override
    public void requestRefresh() {
        // Only the server refresh is asked for here; the lists change when the provider reports
        // the new rows.
        new AsyncRefreshTask(mContext, mFolder.refreshUri)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The list footer was tapped: it searches the server under local results, else loads more. */
    void onFooterClick(ConversationListFooterView footer) {
        // A footer in state 4 starts a server search. Another footer with a load-more uri asks for
        // more rows, and a footer with neither does nothing.
        if (footer.currentState == 4) {
            startServerSearch();
        } else if (footer.mLoadMoreUri != null) {
            new AsyncRefreshTask(mContext, footer.mLoadMoreUri)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void setSentFilterMode(int mode, boolean refresh) {
        mSentFilterMode = mode;
        // Without refresh the mode is only stored, and takes effect the next time the folder
        // cursor is opened.
        if (refresh) {
            openFolderCursor();
            notifyListObservers();
        }
    }

    @Override
    public Folder getFolderForMove() {
        // In quick search a result's own folder, when one is known, is the source for moves;
        // otherwise the current folder is.
        return mQuickSearchMode && mFolderForMove != null ? mFolderForMove : mFolder;
    }

    @Override
    public void handleSearchConversation(Conversation conversation) {
        // The conversation's id is looked up as a message id to find its mailbox. When no row is
        // found, mFolderForMove keeps its earlier value.
        Long mailbox = Utility.getFirstRowLong(mContext, EmailContent$Message.CONTENT_URI,
                new String[] {"mailboxKey"}, "_id=?", new String[] {Long.toString(conversation.id)},
                null, 0);
        if (mailbox != null) {
            mFolderForMove = loadFolder(EmailProvider.uiUri("uifolder", mailbox));
        }
    }

    // ---- Accounts and folders ----

    @Override
    public Account getAccount() {
        return mAccount;
    }

    @Override
    public Account[] getAllAccounts() {
        return mAllAccounts;
    }

    @Override
    public void registerAccountObserver(DataSetObserver observer) {
        mAccountObservers.registerObserver(observer);
    }

    @Override
    public void unregisterAccountObserver(DataSetObserver observer) {
        mAccountObservers.unregisterObserver(observer);
    }

    @Override
    public void registerAllAccountObserver(DataSetObserver observer) {
        mAllAccountObservers.registerObserver(observer);
    }

    @Override
    public void unregisterAllAccountObserver(DataSetObserver observer) {
        mAllAccountObservers.unregisterObserver(observer);
    }

    @Override
    public VeiledAddressMatcher getVeiledAddressMatcher() {
        // A new matcher is made on each call.
        return new VeiledAddressMatcher(null);
    }

    @Override
    public void changeAccount(Account account) {
        // A null account, or the one already shown, changes nothing. Otherwise the frame goes to
        // the new account's inbox, with force set so that it reloads.
        if (account != null && !account.equals(mAccount)) {
            mAccount = account;
            mAccountObservers.notifyChanged();
            onFolderChanged(inbox(account), true);
        }
    }

    /** Shows the folder; a folder of another account brings that account. */
    @Override
    public void onFolderChanged(Folder folder, boolean force) {
        // A null folder is ignored. Without force, the folder already shown is not opened again.
        if (folder == null || (!force && folder.equals(mFolder))) {
            return;
        }
        Mailbox mailbox = Mailbox.restoreMailboxWithId(mContext, folder.id);
        // When the folder's mailbox belongs to another account, that account becomes current; if
        // it cannot be found, the old account stays.
        if (mailbox != null && mailbox.mAccountKey != mAccount.getAccountId()) {
            Account account = MailAppProvider.getAccountFromUri(
                    EmailProvider.uiUri("uiaccount", mailbox.mAccountKey));
            if (account != null) {
                mAccount = account;
                mAccountObservers.notifyChanged();
            }
        }
        mFolder = folder;
        // The selection and the search result's move folder belong to the old folder, so both are
        // cleared before the new cursor opens.
        mSelectedSet.clear();
        mFolderForMove = null;
        openFolderCursor();
        mFolderObservers.notifyChanged();
        notifyListObservers();
    }

    @Override
    public void registerObserver(DataSetObserver observer) {
        mFolderObservers.registerObserver(observer);
    }

    @Override
    public void unregisterObserver(DataSetObserver observer) {
        mFolderObservers.unregisterObserver(observer);
    }

    @Override
    public Folder getCurrentFolder() {
        return mFolder;
    }

    @Override
    public Folder getFolder() {
        return mFolder;
    }

    @Override
    public Folder getInitialFolder() {
        return mInitialFolder;
    }

    @Override
    public void refresh() {
        // This only reloads the local folder row; no server sync is asked for.
        reloadFolder();
    }

    // ---- Lookups ----

    @Override
    public Conversation getCurrentConversation() {
        return mConversation;
    }

    Account getAccountForMessage(ConversationMessage message) {
        // A message with no account uri, or one whose account cannot be found, falls back to the
        // frame's account.
        Account account = message.accountUri == null ? null
                : MailAppProvider.getAccountFromUri(message.accountUri);
        return account != null ? account : mAccount;
    }

    /** The controller of the frame that holds the fragment. */
    public static ActivityController from(Fragment fragment) {
        return fromFragment(fragment);
    }

    public static AbstractActivityController fromFragment(Fragment fragment) {
        // The walk goes up the parent fragments until it finds a ControllerFragment; when there is
        // none, the result is null.
        for (Fragment f = fragment; f != null; f = f.getParentFragment()) {
            if (f instanceof ControllerFragment) {
                return ((ControllerFragment) f).controller;
            }
        }
        return null;
    }

    /** The controller of the top frame of the view's activity. */
    public static AbstractActivityController getController(View view) {
        Context context = view.getContext();
        // Context wrappers are unwrapped until a MailActivity is found. Any other base context
        // gives null.
        while (!(context instanceof MailActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof MailActivity ? (AbstractActivityController)
                ((MailActivity) context).controllerStack.getTopController() : null;
    }
}
