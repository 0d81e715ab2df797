package com.android.mail.compose;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.ClipData;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.email.activity.ComposeActivityEmail;
import com.android.email.provider.EmailProvider;
import com.android.emailcommon.utility.AttachmentUtilities;
import com.android.emailcommon.utility.EmailAsyncTask;
import com.android.emailcommon.utility.Htmls;
import com.android.ex.photo.util.ImageUtils;
import com.android.mail.R;
import com.android.mail.analytics.Analytics;
import com.android.mail.browse.WebViewContextMenu;
import com.android.mail.preferences.MailPrefs;
import com.android.mail.providers.Account;
import com.android.mail.providers.Address;
import com.android.mail.providers.Attachment;
import com.android.mail.providers.Contact;
import com.android.mail.providers.ContactsHelper;
import com.android.mail.providers.Folder;
import com.android.mail.providers.MailAppProvider;
import com.android.mail.providers.Message;
import com.android.mail.providers.MessageModification;
import com.android.mail.providers.ReplyFromAccount;
import com.android.mail.providers.Settings;
import com.android.mail.providers.UIProvider;
import com.android.mail.ui.FeedbackEnabledActivity;
import com.android.mail.ui.MailActivity;
import com.android.mail.ui.MailSendView;
import com.android.mail.ui.WaitFragment;
import com.android.mail.utils.AccountUtils;
import com.android.mail.utils.AttachmentUtils;
import com.android.mail.utils.ClickUtil;
import com.android.mail.utils.LogTag;
import com.android.mail.utils.LogUtils;
import com.android.mail.utils.Model;
import com.android.mail.utils.StorageLowState;
import com.android.mail.utils.Utils;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.draberen.email.statistics.TCAgentUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import support.mitara.app.MenuDialog;
import support.mitara.app.MenuDialogListAdapter;

public class ComposeActivity extends Activity implements ActionBar.OnNavigationListener, LoaderManager.LoaderCallbacks,
        TextWatcher, View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener,
        AttachmentsView$AttachmentAddedOrDeletedListener, ChooseContactsHelper$OnContactsChooseListener,
        CustomScrollView$OnScrollViewSizeChangedListener, FromAddressDialog$OnAccountSelectListener,
        QuotedTextView$RespondInlineListener, RecipientView.OnRecipientViewSizeChangedListener, FeedbackEnabledActivity {
    @VisibleForTesting
    protected static final String EXTRA_TO = "to";
    private static int maxInputLength;
    private static Pattern attachmentKeywordPattern;
    static Uri pendingUri;
    static Pattern controlCharPattern = Pattern.compile("[\\u0000-\\u001F\\u007F]");
    private static String[] extraKeys = {"subject", "body", "to", "cc", "bcc", "quotedText"};
    private static ComposeActivity$SendOrSaveCallback sendCallback = null;
    private static ConcurrentHashMap pendingTasks = null;
    static final String logTag = LogTag.getTag();
    public static int activeInstances = 0;
    static final Pattern addressSeparatorPattern = Pattern.compile("\\,|\\;|\\s");
    private TextView modeLabel;
    private String signature;
    RecipientView toRecipients;
    RecipientView bccRecipients;
    RecipientView ccRecipients;
    private CcBccView ccBccView;
    AttachmentsView attachmentsView;
    protected ReplyFromAccount replyFromAccount;
    private Settings settings;
    TextView subjectView;
    private boolean forwardMode;
    private QuotedTextView quotedTextView;
    public EditText bodyEditor;
    CustomScrollView scrollView;
    Uri emlToMessageUri;
    protected Bundle savedState;
    private int sendRequestId;
    Account[] accounts;
    private boolean respondedInline;
    private String unavailableReplyMessage;
    private String unavailableForwardMessage;
    private FromAddressDialog fromAddressDialog;
    private int selectedFromPosition;
    boolean contactsSearchPending;
    boolean shouldGoBack;
    private boolean isLoadingDraft;
    boolean contactListVisible;
    private boolean isBackButtonPressed;
    private boolean isFinishingFromSend;
    private ArrayList toAddressList;
    private ArrayList ccAddressList;
    private ArrayList bccAddressList;
    private boolean hasSavedRecipients;
    private boolean isNfcShare;
    AsyncTask pendingLoadTask;
    AsyncTask contactsTask;
    private View fromAddressRow;
    private TextView fromAddressView;
    private boolean attachmentsChanged;
    private boolean textChanged;
    private boolean replyFromChanged;
    Message draftMessage;
    ReplyFromAccount sendFromAccount;
    private Button backButton;
    private Button sendButton;
    private ImageButton saveButton;
    private View ccBccToggleRow;
    private TextView showCcButton;
    private TextView showFromButton;
    private TextView addToButton;
    private TextView addCcButton;
    private TextView addBccButton;
    private TextView attachButton;
    View toRecipientRow;
    View ccRecipientRow;
    View bccRecipientRow;
    ListView contactsList;
    private Uri inReferenceToUri;
    ArrayList sendCheckItems;
    HashMap addressNameMap;
    ArrayList recentNames;
    ArrayList recentAddresses;
    ArrayList pendingRecipients;
    boolean isDraftRestored;
    private DialogFragment activeDialog;
    private Uri inEmlAccountUri;
    ComposeActivity$SearchHandler searchHandler;
    MailSendView sendView;
    private String originalSubject;
    private String originalBody;
    private long startUptime;
    RelativeLayout contentLayout;
    private boolean hasContactsApp;
    ContentProviderClient client;
    private WindowManager windowManager;
    private boolean hasLoadedAttachments;
    private ComposeActivity$PreviewImageAttachment previewAttachment;
    private boolean needsSignature;
    boolean forwardWithAttachments;
    private boolean skipUnsavedCheck;
    @VisibleForTesting
    private boolean mAddingAttachment;
    Context mContext;
    @VisibleForTesting
    protected Message mRefMessage;
    protected Account account;
    private MailPrefs prefs;
    ArrayList recentMaps;
    Handler sendHandler = null;
    protected int actionType = -1;
    long draftId = -1L;
    Object draftLock = new Object();
    Object contactsLock = new Object();
    private boolean fromEmail = false;
    boolean hasQuotedText = false;
    private ContentValues extraValues = null;
    @VisibleForTesting
    public ArrayList mActiveTasks = Lists.newArrayList();
    boolean isSentOrDiscarded = false;
    public Map recipientNames = new HashMap<>();
    private boolean isResumed;
    private boolean viewsInitialized;
    private Handler mHandler;
    private Handler uiHandler;
    private final ComposeActivity$EmlMessageLoadCallbacks emlMessageLoadCallbacks;
    boolean contentLayoutVisible;
    boolean isReady;
    boolean isSavingDraft;
    boolean isSending;
    private boolean sendStarted;
    boolean hasPendingSend;
    private final TextWatcher recipientTextWatcher;
    private String accountManagerName;

    public ComposeActivity() {
        new HashMap<>();
        this.isResumed = false;
        this.viewsInitialized = false;
        this.mHandler = new ComposeActivity$1(this);
        this.uiHandler = new ComposeActivity$2(this);
        this.emlMessageLoadCallbacks = new ComposeActivity$EmlMessageLoadCallbacks(this, (byte) 0);
        this.contentLayoutVisible = true;
        this.isReady = false;
        this.isSavingDraft = false;
        this.isSending = false;
        this.sendStarted = false;
        this.hasPendingSend = false;
        this.recipientTextWatcher = new ComposeActivity$24(this);
        this.accountManagerName = null;
    }

    void highlightFocusedRecipient(int state) {
        if (this.toRecipients.hasFocus()) {
            this.toRecipients.setTextColor(getResources().getColor(R.color.recipient_edit_color));
        }
        if (this.ccRecipients.hasFocus()) {
            this.ccRecipients.setTextColor(getResources().getColor(R.color.recipient_edit_color));
        }
        if (this.bccRecipients.hasFocus()) {
            this.bccRecipients.setTextColor(getResources().getColor(R.color.recipient_edit_color));
        }
    }

    // Restarts the contact lookup for the typed keyword, or hides the suggestions when it is empty.
    void searchContacts(String keyword) {
        if (this.contactsTask != null && this.contactsTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.contactsTask.cancel(true);
        }
        if (this.pendingLoadTask != null && this.pendingLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.pendingLoadTask.cancel(true);
        }
        synchronized (this.contactsLock) {
            this.addressNameMap.clear();
            this.recentNames.clear();
            this.recentAddresses.clear();
            this.recentMaps.clear();
        }
        if (TextUtils.isEmpty(keyword)) {
            hideContactList();
        } else {
            Uri uri = ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI.buildUpon().appendPath(keyword)
                    .appendQueryParameter("limit", "100").build();
            this.contactsTask = new ComposeActivity$EmailContactsByKeywordTask(this, uri, keyword);
            this.contactsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    // Adds a suggestion; names seen for an address already listed are merged into one "name/name" entry at the top.
    void addContactSuggestion(String rawName, String address) {
        String name = rawName == null ? null : controlCharPattern.matcher(rawName).replaceAll("");
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(address) && Utils.isValidEmailAddress(address)) {
            if (!this.addressNameMap.containsKey(address)) {
                this.recentNames.add(name);
                this.recentAddresses.add(address);
                HashMap map = new HashMap<>();
                map.put("name", name);
                map.put("address", address);
                this.recentMaps.add(map);
                HashSet names = new HashSet<>();
                names.add(name);
                this.addressNameMap.put(address, names);
            } else if (!name.equals(address)) {
                int index = this.recentAddresses.indexOf(address);
                String existingName = (String) this.recentNames.get(index);
                HashMap map = new HashMap<>();
                if (existingName.equals(address)) {
                    this.recentNames.remove(index);
                    this.recentNames.add(0, name);
                    map.put("name", name);
                } else {
                    name = name.replace(address, "");
                    if (((HashSet) this.addressNameMap.get(address)).contains(name)) {
                        return;
                    }
                    this.recentNames.remove(index);
                    this.recentNames.add(0, existingName + "/" + name);
                    map.put("name", existingName + "/" + name);
                }
                this.recentAddresses.remove(index);
                this.recentAddresses.add(0, address);
                map.put("address", address);
                this.recentMaps.remove(index);
                this.recentMaps.add(0, map);
                ((HashSet) this.addressNameMap.get(address)).add(name);
            }
        }
    }

    void onSendCheckConfirmed(boolean save, boolean showChecksDialog, int messageRes, int index) {
        this.sendCheckItems.set(index, new Pair<>(messageRes, true));
        showSendChecks(this.sendCheckItems, save, showChecksDialog);
    }

    // Places the contact suggestion list right below the focused recipient row.
    void positionContactsList() {
        getWindowManager().getDefaultDisplay().getHeight();
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int top = frame.top;
        float listTop = 0.0F;
        if (this.toRecipients != null && this.toRecipients.hasFocus()) {
            int[] location = new int[2];
            this.toRecipientRow.getLocationOnScreen(location);
            listTop = location[1] + this.toRecipientRow.getHeight() - top;
        } else if (this.ccRecipients != null && this.ccRecipients.hasFocus()) {
            int[] location = new int[2];
            this.ccRecipientRow.getLocationOnScreen(location);
            listTop = location[1] + this.ccRecipientRow.getHeight() - top;
        } else if (this.bccRecipients != null && this.bccRecipients.hasFocus()) {
            int[] location = new int[2];
            this.bccRecipientRow.getLocationOnScreen(location);
            listTop = location[1] + this.bccRecipientRow.getHeight() - top;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1,
                this.scrollView.getBottom() - (int) listTop);
        this.contactsList.setY(listTop);
        this.contactsList.setLayoutParams(params);
    }

    void commitFocusedRecipient(boolean value) {
        if (this.toRecipients.hasFocus()) {
            this.toRecipients.formatText(true, value);
        }
        if (this.ccRecipients.hasFocus()) {
            this.ccRecipients.formatText(true, value);
        }
        if (this.bccRecipients.hasFocus()) {
            this.bccRecipients.formatText(true, value);
        }
    }

    void showOptionsMenuDialog() {
        MenuDialog dialog = new MenuDialog(this);
        dialog.setTitle(R.string.save_draft_title);
        ArrayList items = new ArrayList<>();
        items.add(getResources().getString(R.string.save_draft));
        ArrayList listeners = new ArrayList<>();
        listeners.add(new ComposeActivity$9(this));
        dialog.setBottomButton(R.string.dont_save, new ComposeActivity$10(this));
        MenuDialogListAdapter adapter = new MenuDialogListAdapter(this, items, listeners);
        dialog.bottomButton.setBackgroundResource(R.drawable.menu_dialog_button_red);
        dialog.setListAdapter(adapter);
        dialog.show();
    }

    void focusToRecipients() {
        if (this.toRecipients != null && this.toRecipients.getEditText() != null) {
            this.toRecipients.getEditText().requestFocus();
        }
    }

    // Removes the saved draft (or expunges it through the account) and closes the screen.
    void discardDraft() {
        synchronized (this.draftLock) {
            if (this.draftId != -1L) {
                ContentValues values = new ContentValues();
                values.put("_id", Long.valueOf(this.draftId));
                if (!this.account.expungeMessageUri.equals(Uri.EMPTY)) {
                    getContentResolver().update(this.account.expungeMessageUri, values, null, null);
                } else {
                    getContentResolver().delete(this.draftMessage.uri, null, null);
                }
                this.draftId = -1L;
            }
        }
        Toast.makeText(this, R.string.message_discarded, 0).show();
        clearChangeFlags();
        this.skipUnsavedCheck = true;
        this.isSentOrDiscarded = true;
        finish();
    }

    @Override
    public void onLoadFinished(Loader loader, Object obj) {
        Account waitAccount = null;
        Cursor cursor = (Cursor) obj;
        switch (loader.getId()) {
            case 0:
                if (cursor != null && cursor.moveToFirst()) {
                    mRefMessage = new Message(cursor);
                }
                setupFromIntent(actionType, getIntent(), savedState);
                return;
            case 1:
                if (cursor != null && cursor.moveToFirst()) {
                    ArrayList allAccounts = new ArrayList<>();
                    ArrayList readyAccounts = new ArrayList<>();
                    do {
                        Account loaded = new Account(cursor);
                        if (loaded.isAccountReady()) {
                            readyAccounts.add(loaded);
                        }
                        allAccounts.add(loaded);
                    } while (cursor.moveToNext());
                    if (readyAccounts.size() > 0) {
                        findViewById(R.id.compose_wait).setVisibility(View.GONE);
                        getLoaderManager().destroyLoader(1);
                        if (this.contentLayoutVisible) {
                            this.contentLayout.setVisibility(View.VISIBLE);
                        }
                        this.accounts = (Account[]) readyAccounts.toArray(new Account[readyAccounts.size()]);
                        initViews();
                        invalidateOptionsMenu();
                        return;
                    }
                    if (allAccounts.size() > 0) {
                        waitAccount = (Account) allAccounts.get(0);
                    }
                    WaitFragment fragment = findWaitFragment();
                    if (fragment != null) {
                        fragment.updateAccount(waitAccount);
                    } else {
                        findViewById(R.id.compose_wait).setVisibility(View.VISIBLE);
                        showFragment(WaitFragment.newInstance(waitAccount, true), "wait-fragment");
                    }
                    this.contentLayout.setVisibility(View.GONE);
                }
                return;
            case 2:
                if (cursor != null && cursor.moveToFirst()) {
                    mRefMessage = new Message(cursor);
                    Intent itn = getIntent();
                    if (itn == null) {
                        finish();
                    }
                    applyAction(actionType);
                    setupFromIntent(actionType, itn, null);
                    if (actionType != 2) {
                        String firstTo = itn.getStringExtra(EXTRA_TO);
                        if (!TextUtils.isEmpty(firstTo)) {
                            mRefMessage.setTo(null);
                            mRefMessage.setFrom(null);
                            detachTextListeners();
                            addRecipient(firstTo, toRecipients);
                            attachTextListeners();
                            return;
                        }
                        return;
                    }
                    return;
                }
                finish();
                return;
            case 4:
                if (hasLoadedAttachments && cursor != null && cursor.moveToFirst()) {
                    Message newMsg = new Message(cursor);
                    boolean attachmentsAreChanged = !TextUtils.equals(Attachment.toJson(getAttachments()),
                            Attachment.toJson(newMsg.getAttachments()));
                    if (attachmentsAreChanged) {
                        List newMsgAttachments = newMsg.getAttachments();
                        if (this.attachmentsView != null) {
                            this.attachmentsView.deleteAllAttachments();
                            addAttachments(newMsgAttachments);
                        }
                    }
                }
                this.hasLoadedAttachments = true;
                return;
            default:
                return;
        }
    }

    public static void editDraft(Context context, Account account, Message draft, boolean internal) {
        launch(context, account, draft, 3, null, null, null, null, null, null, null, false, internal);
    }

    public static void compose(Context context, Account account) {
        launch(context, account, null, -1, null, null, null, null, null, null, null, false, false);
    }

    public static void composeTo(Context context, Account account, String to) {
        launch(context, account, null, -1, to, null, null, null, null, null, null, false, false);
    }

    public static Intent createActionIntent(Context launcher, Account account, Uri messageUri, boolean replyAll) {
        return updateActionIntent(account, messageUri, replyAll ? 1 : 0, new Intent(launcher, ComposeActivityEmail.class));
    }

    public static Intent createDraftIntent(Context launcher, long accountId, long draftId) {
        Intent actionIntent = new Intent(launcher, ComposeActivityEmail.class);
        actionIntent.putExtra("fromemail", true);
        actionIntent.putExtra("action", 3);
        actionIntent.putExtra("draft-account-id", accountId);
        actionIntent.putExtra("original-draft-message-id", draftId);
        actionIntent.putExtra("mitara.intent.extra.ANIM_RESOURCE_ID", new int[]{R.anim.fake_anim, R.anim.slide_down_out});
        return actionIntent;
    }

    public static void startDraft(Context launcher, long accountId, long draftId) {
        Intent actionIntent = new Intent(launcher, ComposeActivityEmail.class);
        actionIntent.putExtra("fromemail", true);
        actionIntent.putExtra("action", 3);
        actionIntent.putExtra("draft-account-id", accountId);
        actionIntent.putExtra("original-draft-message-id", draftId);
        actionIntent.setFlags(65536);
        launcher.startActivity(actionIntent);
    }

    @VisibleForTesting
    static Intent updateActionIntent(Account account, Uri messageUri, int action, Intent intent) {
        intent.putExtra("fromemail", true);
        intent.putExtra("action", action);
        intent.putExtra("account", account);
        intent.putExtra("in-reference-to-message-uri", messageUri);
        intent.putExtra("mitara.intent.extra.ANIM_RESOURCE_ID", new int[]{R.anim.fake_anim, R.anim.slide_down_out});
        return intent;
    }

    public static void reply(Context context, Account account, Message refMessage) {
        launch(context, account, refMessage, 0, null, null, null, null, null, null, null, false, false);
    }

    public static void replyToUri(Context context, Account account, Uri uri) {
        launch(context, account, null, 0, null, null, null, null, null, uri, null, false, false);
    }

    public static void replyAll(Context context, Account account, Message refMessage) {
        launch(context, account, refMessage, 1, null, null, null, null, null, null, null, false, false);
    }

    public static void replyAllToUri(Context context, Account account, Uri uri, Uri emlAccountUri) {
        launch(context, account, null, 1, null, null, null, null, null, uri, emlAccountUri, false, false);
    }

    public static void forward(Context context, Account account, Message refMessage, boolean withAttachments) {
        launch(context, account, refMessage, 2, null, null, null, null, null, null, null, withAttachments, false);
    }

    public static void forwardToUri(Context context, Account account, Uri uri, boolean withAttachments) {
        launch(context, account, null, 2, null, null, null, null, null, uri, null, withAttachments, false);
    }

    public static void forwardToReadability(Context context, Account account, Message refMessage, String body) {
        launch(context, account, refMessage, 2, "forward-service@mail.example", body, null, null, null, null, null,
                false, false);
    }

    private static void launch(Context context, Account account, Message refMessage, int action, String to,
            String body, String quotedText, String subject, ContentValues extraValues, Uri messageUri,
            Uri emlAccountUri, boolean withAttachments, boolean internal) {
        Intent intent = new Intent(context, ComposeActivityEmail.class);
        intent.putExtra("fromemail", !internal);
        intent.putExtra("action", action);
        intent.putExtra("account", account);
        intent.putExtra("mitara.intent.extra.ANIM_RESOURCE_ID", new int[]{R.anim.fake_anim, R.anim.slide_down_out});
        if (refMessage != null && action == 3) {
            intent.putExtra("original-draft-message-id", refMessage.id);
        } else if (refMessage != null) {
            intent.putExtra("in-reference-to-message-id", refMessage.id);
        }
        if (to != null) {
            intent.putExtra(EXTRA_TO, to);
        }
        if (body != null) {
            intent.putExtra("body", body);
        }
        if (quotedText != null) {
            intent.putExtra("quotedText", quotedText);
        }
        if (subject != null) {
            intent.putExtra("subject", subject);
        }
        if (extraValues != null) {
            LogUtils.info(logTag, "Launching with extraValues: %s", extraValues.toString());
            intent.putExtra("extra-values", extraValues);
        }
        if (messageUri != null) {
            intent.putExtra("in-eml-to-message-uri", messageUri);
        }
        if (2 == action) {
            intent.putExtra("forward_with_attachments", withAttachments);
        }
        if (emlAccountUri != null) {
            intent.putExtra("in-eml-account-uri", emlAccountUri);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        setIntent(newIntent);
        applyIntentText(newIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeInstances++;
        this.isSavingDraft = false;
        this.startUptime = SystemClock.uptimeMillis();
        this.isReady = false;
        setContentView(R.layout.compose);
        this.mContext = this;
        findViewById(android.R.id.content);
        this.windowManager = (WindowManager) this.mContext.getSystemService("window");
        Point point = new Point();
        this.windowManager.getDefaultDisplay().getSize(point);
        if (savedInstanceState != null) {
            this.savedState = savedInstanceState.getBundle("compose_state");
            this.textChanged = savedInstanceState.getBoolean("text_changed");
            this.attachmentsChanged = savedInstanceState.getBoolean("attachments_changed");
            this.replyFromChanged = savedInstanceState.getBoolean("replyfrom_changed");
            this.shouldGoBack = savedInstanceState.getBoolean("should_back");
            this.hasSavedRecipients = true;
            this.toAddressList = savedInstanceState.getStringArrayList("to_address_list");
            this.ccAddressList = savedInstanceState.getStringArrayList("cc_address_list");
            this.bccAddressList = savedInstanceState.getStringArrayList("bcc_address_list");
        } else {
            this.hasSavedRecipients = false;
            this.toAddressList = new ArrayList();
            this.ccAddressList = new ArrayList();
            this.bccAddressList = new ArrayList();
        }
        this.sendView = MailSendView.getInstance(getApplicationContext());
        Intent isContactIntent = new Intent("android.intent.action.PICK");
        isContactIntent.addCategory("android.intent.category.DEFAULT");
        isContactIntent.setType("vnd.android.cursor.dir/email_v2");
        if (Utils.isIntentAvailable(this.mContext, isContactIntent)) {
            this.hasContactsApp = true;
        }
        String deviceType = Build.MODEL;
        for (String model : this.mContext.getResources().getStringArray(R.array.model_not_support_choose_contacts)) {
            if (TextUtils.equals(model, deviceType)) {
                this.hasContactsApp = false;
                break;
            }
        }
        pendingUri = null;
        this.prefs = MailPrefs.get(this);
        this.searchHandler = new ComposeActivity$SearchHandler(this);
        this.shouldGoBack = false;
        Resources resources = this.mContext.getResources();
        this.unavailableReplyMessage = resources.getString(R.string.cannot_reply);
        this.unavailableForwardMessage = resources.getString(R.string.cannot_forward);
        maxInputLength = this.mContext.getResources().getInteger(R.integer.config_body_content_max_length);
        attachmentKeywordPattern = Pattern.compile(resources.getString(R.string.attachment_keywords));
        setVisible(false);
        this.contentLayout = (RelativeLayout) findViewById(R.id.compose_content);
        this.contentLayout.setVisibility(View.GONE);
        loadAccounts();
        this.contentLayout.addOnLayoutChangeListener(new ComposeActivity$3(this));
        if (this.sendView.mAddedToWindow && this.quotedTextView != null) {
            QuotedTextView quotedView = this.quotedTextView;
            ComposeActivity$4 loadCallback = new ComposeActivity$4(this);
            boolean includeQuoted = this.hasQuotedText;
            quotedView.loadCallback = loadCallback;
            quotedView.includeQuotedText = includeQuoted;
        }
        if (this.sendView.mMinimizing) {
            this.sendView.dismissMinimize();
        }
        new ComposeActivity$5(this).execute(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void initViews() {
        Bundle bundle = this.savedState;
        if (this.contentLayoutVisible) {
            this.contentLayout.setVisibility(View.VISIBLE);
        }
        this.ccBccView = (CcBccView) findViewById(R.id.cc_bcc_view);
        this.attachmentsView = (AttachmentsView) findViewById(R.id.compose_attachments);
        this.toRecipientRow = findViewById(R.id.to_row);
        this.ccRecipientRow = findViewById(R.id.cc_row);
        this.bccRecipientRow = findViewById(R.id.bcc_row);
        TextView toRecipientCount = (TextView) findViewById(R.id.to_hidden_count);
        TextView ccRecipientCount = (TextView) findViewById(R.id.cc_hidden_count);
        TextView bccRecipientCount = (TextView) findViewById(R.id.bcc_hidden_count);
        TextView toLabel = (TextView) findViewById(R.id.to_label);
        TextView ccLable = (TextView) findViewById(R.id.cc_label);
        TextView bccLable = (TextView) findViewById(R.id.bcc_label);
        this.toRecipients = (RecipientView) findViewById(R.id.to_recipients);
        ScrollView scrollView = (ScrollView) findViewById(R.id.to_scroll);
        this.toRecipients.setScrollView(scrollView);
        this.toRecipients.initEditText();
        this.toRecipients.setRecipientEditTextViewId(R.id.to_edit);
        this.toRecipients.setOnRecipientViewSizeChangedListener(this);
        this.toRecipients.setHintNumView(toRecipientCount);
        this.toRecipients.setLabelView(toLabel);
        this.bccRecipients = (RecipientView) findViewById(R.id.bcc_recipients);
        ScrollView scrollViewBcc = (ScrollView) findViewById(R.id.bcc_scroll);
        this.bccRecipients.setScrollView(scrollViewBcc);
        this.bccRecipients.initEditText();
        this.bccRecipients.setRecipientEditTextViewId(R.id.bcc_edit);
        this.bccRecipients.setOnRecipientViewSizeChangedListener(this);
        this.bccRecipients.setHintNumView(bccRecipientCount);
        this.bccRecipients.setLabelView(bccLable);
        this.ccRecipients = (RecipientView) findViewById(R.id.cc_recipients);
        ScrollView scrollViewCc = (ScrollView) findViewById(R.id.cc_scroll);
        this.ccRecipients.setScrollView(scrollViewCc);
        this.ccRecipients.initEditText();
        this.ccRecipients.setRecipientEditTextViewId(R.id.cc_edit);
        this.ccRecipients.setOnRecipientViewSizeChangedListener(this);
        this.ccRecipients.setHintNumView(ccRecipientCount);
        this.ccRecipients.setLabelView(ccLable);
        this.toRecipients.addTextChangedListener(this.recipientTextWatcher);
        this.toRecipients.setOnFocusChangeListener(this);
        this.toRecipients.setOnClickListener(this);
        this.toRecipients.setOnRecipientChipCickedListener(new ComposeActivity$18(this));
        this.toRecipients.setOnEnterCickedListener(new ComposeActivity$19(this));
        this.toRecipients.setSingleLine(true);
        this.bccRecipients.addTextChangedListener(this.recipientTextWatcher);
        this.bccRecipients.setOnFocusChangeListener(this);
        this.bccRecipients.setOnClickListener(this);
        this.bccRecipients.setOnRecipientChipCickedListener(new ComposeActivity$20(this));
        this.bccRecipients.setOnEnterCickedListener(new ComposeActivity$21(this));
        this.bccRecipients.setSingleLine(true);
        this.ccRecipients.addTextChangedListener(this.recipientTextWatcher);
        this.ccRecipients.setOnFocusChangeListener(this);
        this.ccRecipients.setOnClickListener(this);
        this.ccRecipients.setOnRecipientChipCickedListener(new ComposeActivity$22(this));
        this.ccRecipients.setOnEnterCickedListener(new ComposeActivity$23(this));
        this.ccRecipients.setSingleLine(true);
        this.addressNameMap = new HashMap();
        this.recentNames = new ArrayList();
        this.recentAddresses = new ArrayList();
        ArrayList searchUri = new ArrayList();
        searchUri.add(ContactsContract.CommonDataKinds.Email.CONTENT_URI);
        this.addToButton = (TextView) findViewById(R.id.add_to);
        this.addCcButton = (TextView) findViewById(R.id.add_cc);
        this.addBccButton = (TextView) findViewById(R.id.add_bcc);
        this.addToButton.setOnClickListener(this);
        this.addCcButton.setOnClickListener(this);
        this.addBccButton.setOnClickListener(this);
        this.subjectView = (TextView) findViewById(R.id.compose_subject);
        this.subjectView.setOnEditorActionListener(this);
        this.subjectView.addTextChangedListener(new ComposeActivity$SubjectWatcher(this, (byte) 0));
        this.quotedTextView = (QuotedTextView) findViewById(R.id.quoted_text_view);
        this.quotedTextView.respondInlineListener = this;
        this.bodyEditor = (EditText) findViewById(R.id.body);
        this.fromAddressRow = findViewById(R.id.from_row);
        this.fromAddressView = (TextView) findViewById(R.id.from_address);
        this.fromAddressRow.setOnClickListener(this);
        this.backButton = (Button) findViewById(R.id.compose_back);
        this.sendButton = (Button) findViewById(R.id.compose_send);
        this.saveButton = (ImageButton) findViewById(R.id.compose_save);
        this.backButton.setOnClickListener(this);
        this.sendButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.modeLabel = (TextView) findViewById(R.id.compose_mode);
        this.ccBccToggleRow = findViewById(R.id.cc_bcc_toggle);
        this.showCcButton = (TextView) findViewById(R.id.show_cc);
        this.showFromButton = (TextView) findViewById(R.id.show_from);
        this.ccBccToggleRow.setOnClickListener(this);
        this.showCcButton.setOnClickListener(this);
        this.showFromButton.setOnClickListener(this);
        this.attachButton = (TextView) findViewById(R.id.compose_attach);
        this.attachButton.setOnClickListener(this);
        this.scrollView = (CustomScrollView) findViewById(R.id.scroll_view);
        this.scrollView.setOnScrollViewSizeChangedListener(this);
        this.scrollView.setCanScroll(true);
        RelativeLayout.LayoutParams metrics = new RelativeLayout.LayoutParams(-1, -2);
        this.contactsList = new ListView(this);
        this.contactsList.setBackgroundResource(android.R.color.white);
        this.contactsList.setVisibility(View.GONE);
        this.contactsList.setOverScrollMode(0);
        this.contactListVisible = false;
        this.contactsList.setOnItemClickListener(new ComposeActivity$OnContactsItemClickListener(this, (byte) 0));
        this.contentLayout.addView(this.contactsList, metrics);
        this.recentMaps = new ArrayList();
        this.pendingRecipients = new ArrayList();
        Intent intent = getIntent();
        this.hasQuotedText = false;
        Account account = null;
        Message extraMessage = null;
        int action;
        ArrayList previews;
        CharSequence quotedText;
        if (hasSavedMessage(bundle)) {
            action = bundle.getInt("action", -1);
            account = (Account) bundle.getParcelable("account");
            extraMessage = (Message) bundle.getParcelable("extraMessage");
            this.needsSignature = bundle.getBoolean("needSignature");
            previews = bundle.getParcelableArrayList("attachmentPreviews");
            this.mRefMessage = (Message) bundle.getParcelable("in-reference-to-message");
            quotedText = bundle.getCharSequence("quotedText");
            this.extraValues = (ContentValues) bundle.getParcelable("extra-values");
        } else {
            action = intent.getIntExtra("action", -1);
            if (intent.getExtras() != null) {
                if (intent.getExtras().containsKey("original-draft-message")) {
                    extraMessage = (Message) intent.getParcelableExtra("original-draft-message");
                } else if (intent.getExtras().containsKey("original-draft-message-id")) {
                    long draftMessageId = intent.getLongExtra("original-draft-message-id", -1L);
                    Cursor cursor = getContentResolver().query(EmailProvider.uiUri("uimessage", draftMessageId),
                            UIProvider.MESSAGE_PROJECTION, null, null, null);
                    extraMessage = cursor.moveToFirst() ? new Message(cursor) : null;
                    cursor.close();
                }
            }
            if (extraMessage != null) {
                Cursor accountCursor = getContentResolver().query(extraMessage.accountUri,
                        UIProvider.ACCOUNTS_PROJECTION, null, null, null);
                if (accountCursor.moveToFirst()) {
                    account = new Account(accountCursor);
                }
                accountCursor.close();
            } else {
                account = resolveAccount(intent);
            }
            previews = intent.getParcelableArrayListExtra("attachmentPreviews");
            if (intent.hasExtra("in-reference-to-message")) {
                this.mRefMessage = (Message) intent.getParcelableExtra("in-reference-to-message");
            } else if (intent.hasExtra("in-reference-to-message-id")) {
                long refMessageId = intent.getLongExtra("in-reference-to-message-id", -1L);
                Cursor cursor = getContentResolver().query(EmailProvider.uiUri("uimessage", refMessageId),
                        UIProvider.MESSAGE_PROJECTION, null, null, null);
                if (cursor.moveToFirst()) {
                    this.mRefMessage = new Message(cursor);
                }
                cursor.close();
            }
            this.inReferenceToUri = (Uri) intent.getParcelableExtra("in-reference-to-message-uri");
            this.inEmlAccountUri = (Uri) intent.getParcelableExtra("in-eml-account-uri");
            this.emlToMessageUri = (Uri) intent.getParcelableExtra("in-eml-to-message-uri");
            if (Analytics.isLoggable() && intent.getBooleanExtra("notification", false)) {
                Analytics.getInstance();
            }
            quotedText = null;
        }
        this.attachmentsView.previewContainer.setAttachmentPreviews(previews);
        setAccount(account);
        if (intent.getBooleanExtra("fromemail", false)) {
            this.fromEmail = true;
        } else if ("android.intent.action.SEND".equals(intent.getAction()) && intent.getData() != null
                && this.account != null) {
            this.fromEmail = TextUtils.equals(intent.getData().getScheme(), this.account.composeIntentUri.getScheme());
        }
        if (this.fromEmail && this.sendView.mMailerBodyBitmap != null) {
            this.modeLabel.setVisibility(View.INVISIBLE);
        } else {
            this.saveButton.setVisibility(View.INVISIBLE);
        }
        if (this.account != null) {
            if ("android.nfc.action.NDEF_DISCOVERED".equals(intent.getAction())) {
                this.isNfcShare = true;
            }
            Folder folder = (Folder) intent.getParcelableExtra("extra-notification-folder");
            if (folder != null) {
                Intent startService = new Intent("com.android.mail.action.CLEAR_NEW_MAIL_NOTIFICATIONS");
                startService.setPackage(getPackageName());
                startService.putExtra("account", account);
                startService.putExtra("folder", folder);
                startService.putExtra("contact", (Parcelable) intent.getParcelableExtra("extra-notification-contact"));
                startService(startService);
            }
            if (this.emlToMessageUri != null) {
                this.hasQuotedText = true;
                this.actionType = action;
                int loadAction = this.actionType;
                findViewById(R.id.compose_wait).setVisibility(View.VISIBLE);
                showFragment(WaitFragment.newLoadingInstance(null, true, false, loadAction), "wait-fragment");
                this.contentLayout.setVisibility(View.GONE);
                getLoaderManager().initLoader(3, null, this.emlMessageLoadCallbacks);
            } else if (this.inReferenceToUri != null) {
                this.hasQuotedText = true;
                this.actionType = action;
                getLoaderManager().initLoader(2, null, this);
            } else {
                if (extraMessage != null && action != 3) {
                    loadDraft(extraMessage);
                    if (this.needsSignature) {
                        appendSignature();
                    }
                    setQuotedMessage(this.mRefMessage, action);
                    if (bundle != null && bundle.containsKey("showCc")) {
                        boolean showCc = bundle.getBoolean("showCc");
                        boolean showBcc = bundle.getBoolean("showBcc");
                        if (showCc || showBcc) {
                            this.ccBccView.show(false, true, true);
                        }
                    }
                    if (bundle != null && bundle.containsKey("showFrom") && bundle.getBoolean("showFrom")) {
                        this.ccBccToggleRow.setVisibility(View.GONE);
                        this.fromAddressRow.setVisibility(View.VISIBLE);
                    }
                    this.hasQuotedText = extraMessage.appendRefMessageContent;
                    if (this.hasQuotedText && this.mRefMessage == null) {
                        if (quotedText != null) {
                            setQuotedText(quotedText, false);
                        } else if (this.extraValues != null) {
                            return;
                        }
                    }
                } else if (action == 3) {
                    if (extraMessage == null) {
                        LogUtils.info(logTag, "message which get from previous draft message is: %s", extraMessage);
                        return;
                    }
                    this.isDraftRestored = true;
                    loadDraft(extraMessage);
                    boolean bccPresent = !TextUtils.isEmpty(extraMessage.bcc);
                    boolean ccPresent = !TextUtils.isEmpty(extraMessage.cc);
                    if (ccPresent || bccPresent) {
                        this.fromAddressRow.setVisibility(View.VISIBLE);
                        this.ccBccToggleRow.setVisibility(View.GONE);
                        this.ccBccView.show(false, true, true);
                    }
                    switch (extraMessage.draftType) {
                        case 2:
                            action = 0;
                            break;
                        case 3:
                            action = 1;
                            break;
                        case 4:
                            action = 2;
                            break;
                        default:
                            action = -1;
                            break;
                    }
                    LogUtils.info(logTag, "Previous draft had action type: %d", Integer.valueOf(action));
                    this.hasQuotedText = extraMessage.appendRefMessageContent;
                    if (extraMessage.refMessageUri != null) {
                        this.inReferenceToUri = extraMessage.refMessageUri;
                        this.actionType = action;
                        getLoaderManager().initLoader(0, null, this);
                        return;
                    }
                } else if (action != 0 && action != 1 && action != 2) {
                    if (applyIntentData(intent)) {
                        return;
                    }
                } else if (this.mRefMessage != null) {
                    if (this.mRefMessage.unavailableForReply) {
                        if (action == 0 || action == 1) {
                            Toast.makeText(this, this.unavailableReplyMessage, 0).show();
                        } else {
                            Toast.makeText(this, this.unavailableForwardMessage, 0).show();
                        }
                        finish();
                    }
                    applyAction(action);
                    this.hasQuotedText = true;
                    this.quotedTextView.hostActivity = this;
                }
                this.actionType = action;
                setupFromIntent(action, intent, this.savedState);
            }
        }
    }

    private void loadAccounts() {
        Account[] accounts = AccountUtils.getAccounts(this);
        if (accounts == null || accounts.length == 0) {
            final Handler handler = new Handler();
            handler.postDelayed(new ComposeActivity$6(this), 600L - (SystemClock.uptimeMillis() - this.startUptime));
            return;
        }
        boolean accountFound = false;
        for (Account account : accounts) {
            if (account.isAccountReady()) {
                accountFound = true;
                break;
            }
        }
        if (!accountFound) {
            this.accounts = null;
            getLoaderManager().initLoader(1, null, this);
            return;
        }
        this.accounts = AccountUtils.getSyncingAccounts(this);
        findViewById(R.id.compose_wait).setVisibility(View.GONE);
        if (this.contentLayoutVisible) {
            this.contentLayout.setVisibility(View.VISIBLE);
        }
        initViews();
        if (this.isResumed) {
            setVisible(true);
        }
    }

    private Account resolveAccount(Intent intent) {
        Account account;
        String accountExtra;
        Account extraAccount;
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("account")) {
            Object extraValue = intent.getExtras().get("account");
            if (extraValue instanceof Account) {
                account = (Account) extraValue;
            } else if (extraValue instanceof String) {
                account = Account.newInstance((String) extraValue);
            } else {
                account = null;
            }
            if (account != null && Utils.isValidEmailAddress(account.emailAddress)) {
                return account;
            }
            accountExtra = intent.hasExtra("account") ? intent.getStringExtra("account")
                    : intent.getStringExtra("selectedAccount");
            extraAccount = account;
        } else {
            accountExtra = null;
            extraAccount = null;
        }
        if (intent.getIntExtra("action", -1) == -1 && this.accounts != null && this.accounts.length > 0) {
            for (Account defaultAcct : this.accounts) {
                if (defaultAcct.emailAddress.equals(this.prefs.getDefaultAccount())) {
                    return defaultAcct;
                }
            }
        }
        if (extraAccount == null && intent != null && intent.hasExtra("draft-account-id")) {
            long draftAccountId = intent.getLongExtra("draft-account-id", -1L);
            Cursor accountCursor = getContentResolver().query(EmailProvider.uiUri("uiaccount", draftAccountId),
                    UIProvider.ACCOUNTS_PROJECTION, null, null, null);
            account = accountCursor.moveToFirst() ? new Account(accountCursor) : extraAccount;
            accountCursor.close();
        } else {
            account = extraAccount;
        }
        Object contextAccounturi;
        if (account == null) {
            MailAppProvider provider = MailAppProvider.getInstance();
            String accountUri = provider.getPreferences().getString("lastSendFromAccount", null);
            if (TextUtils.isEmpty(accountUri)) {
                accountUri = provider.getLastViewedAccountUri();
            }
            if (!TextUtils.isEmpty(accountUri)) {
                contextAccounturi = Uri.parse(accountUri);
            } else {
                contextAccounturi = accountExtra;
            }
        } else {
            contextAccounturi = accountExtra;
        }
        if (this.accounts != null && this.accounts.length > 0) {
            if (contextAccounturi instanceof String && !TextUtils.isEmpty((String) contextAccounturi)) {
                for (Account defaultAcct : this.accounts) {
                    if (defaultAcct.emailAddress.equals(contextAccounturi)) {
                        account = defaultAcct;
                    }
                }
            } else if (contextAccounturi instanceof Uri) {
                for (Account acct : this.accounts) {
                    if (acct.uri.equals(contextAccounturi)) {
                        account = acct;
                    }
                }
            }
            if (account == null) {
                account = this.accounts[0];
            }
        }
        return account;
    }

    protected final void setupFromIntent(int action, Intent intent, Bundle savedInstanceState) {
        setInitialFocus(action, savedInstanceState != null ? savedInstanceState.getInt("focusEditText", 0) : 0);
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null && -1 == action && this.toRecipients.getRecipientCount() != 0
                    && "mailto".equals(uri.getScheme())) {
                focusSubject();
            }
        }
        if (intent != null && !hasSavedMessage(savedInstanceState)) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                extras = Bundle.EMPTY;
            }
            String intentAction = intent.getAction();
            if (!this.attachmentsChanged) {
                if (extras.containsKey("attachments")) {
                    for (String uriString : (String[]) extras.getSerializable("attachments")) {
                        addAttachmentFromUri(Uri.parse(uriString));
                    }
                }
                if (extras.containsKey("android.intent.extra.STREAM")) {
                    if ("android.intent.action.SEND_MULTIPLE".equals(intentAction)) {
                        for (Parcelable uri2 : extras.getParcelableArrayList("android.intent.extra.STREAM")) {
                            addAttachmentFromUri((Uri) uri2);
                        }
                    } else {
                        addAttachmentFromUri((Uri) extras.getParcelable("android.intent.extra.STREAM"));
                    }
                }
            }
        }
        switch (this.actionType) {
            case -1:
                this.modeLabel.setText(getResources().getString(R.string.compose_new));
                break;
            case 0:
                this.modeLabel.setText(getResources().getString(R.string.compose_reply));
                break;
            case 1:
                this.modeLabel.setText(getResources().getString(R.string.compose_reply_all));
                break;
            case 2:
                this.modeLabel.setText(getResources().getString(R.string.compose_forward));
                break;
            default:
                this.modeLabel.setText(getResources().getString(R.string.compose_new));
                break;
        }
        Bundle valuesFromIntent = savedInstanceState == null ? intent.getExtras() : savedInstanceState;
        int draftType = -1;
        if (action == 3) {
            draftType = this.draftMessage.draftType;
        }
        this.fromAddressDialog = new FromAddressDialog(this);
        this.fromAddressDialog.setAccounts(this.accounts);
        if (valuesFromIntent != null) {
            if (valuesFromIntent.containsKey("replyFromAccount")) {
                this.replyFromAccount = ReplyFromAccount.deserialize(this.account,
                        valuesFromIntent.getString("replyFromAccount"));
            } else if (valuesFromIntent.containsKey("fromAccountString")) {
                String fromAccountString = valuesFromIntent.getString("fromAccountString");
                ReplyFromAccount replyAcct = null;
                if (!TextUtils.isEmpty(fromAccountString)) {
                    for (ReplyFromAccount candidate
                            : (List<ReplyFromAccount>) this.fromAddressDialog.replyFromAccounts) {
                        if (fromAccountString.equals(candidate.address)) {
                            replyAcct = candidate;
                            break;
                        }
                    }
                }
                this.replyFromAccount = replyAcct;
            }
            this.fromAddressDialog.showing = valuesFromIntent.getBoolean("showFromDialog");
            this.selectedFromPosition = valuesFromIntent.getInt("selectedPosition");
        }
        if (this.replyFromAccount == null) {
            ReplyFromAccount replyAcct;
            if (this.draftMessage != null) {
                String draftFrom = this.draftMessage.from;
                List fromAccounts = this.fromAddressDialog.replyFromAccounts;
                if (!TextUtils.equals(this.account.emailAddress, draftFrom)) {
                    replyAcct = null;
                    for (ReplyFromAccount candidate : (List<ReplyFromAccount>) fromAccounts) {
                        if (TextUtils.equals(candidate.address, draftFrom)) {
                            replyAcct = candidate;
                            break;
                        }
                    }
                } else {
                    replyAcct = new ReplyFromAccount(this.account, this.account.uri, this.account.emailAddress,
                            this.account.name, this.account.emailAddress, true, false);
                }
                this.replyFromAccount = replyAcct;
            } else if (this.mRefMessage != null) {
                if (this.mRefMessage.accountUri != null) {
                    replyAcct = null;
                    for (ReplyFromAccount candidate
                            : (List<ReplyFromAccount>) this.fromAddressDialog.replyFromAccounts) {
                        if (candidate.account.uri.equals(this.mRefMessage.accountUri)) {
                            replyAcct = candidate;
                            break;
                        }
                    }
                } else if (this.settings.forceReplyFromDefault) {
                    replyAcct = getDefaultReplyFrom(this.account);
                } else {
                    List recipients = new ArrayList<>();
                    recipients.addAll(Arrays.asList(this.mRefMessage.getToAddresses()));
                    recipients.addAll(Arrays.asList(this.mRefMessage.getCcAddresses()));
                    replyAcct = findReplyFromAccount(this.account, recipients);
                }
                this.replyFromAccount = replyAcct;
            }
        }
        if (this.replyFromAccount == null) {
            this.replyFromAccount = getDefaultReplyFrom(this.account);
        }
        this.fromAddressDialog.selectedAccount = this.replyFromAccount;
        this.fromAddressDialog.updateSelection();
        if (this.fromAddressDialog.replyFromAccounts.size() <= 1) {
            this.fromAddressView.setEnabled(false);
        } else {
            this.fromAddressView.setEnabled(true);
        }
        this.fromAddressView.setText(this.fromAddressDialog.selectedAccount.address);
        this.fromAddressDialog.checkedItem = this.selectedFromPosition;
        if (this.fromAddressDialog != null) {
            this.fromAddressDialog.accountSelectListener = this;
        }
        if (this.draftMessage != null) {
            this.sendFromAccount = this.replyFromAccount;
        }
        attachTextListeners();
        refreshCcBccVisibility();
        this.quotedTextView.setQuotedTextEnabled(this.hasQuotedText);
        this.quotedTextView.setUpperDividerVisible(this.attachmentsView.attachments.size() > 0);
        if (this.savedState != null) {
            this.respondedInline = this.savedState.getBoolean("respondedInline");
        } else {
            this.respondedInline = false;
        }
        if (this.respondedInline) {
            this.quotedTextView.setVisibility(View.GONE);
        }
        if (action == 0 || action == 1 || action == 2 || action == -1) {
            CharSequence quotedTextLabel = this.quotedTextView.getQuotedTextIfIncluded();
            int quotedTextLength = quotedTextLabel != null ? quotedTextLabel.length() : 0;
            int len = maxInputLength > quotedTextLength ? maxInputLength - quotedTextLength
                    : getResources().getInteger(R.integer.config_body_content_more_length);
            this.bodyEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len)});
            QuotedTextView qtv = this.quotedTextView;
            WebViewContextMenu contextMenu = new WebViewContextMenu(this);
            if (qtv.webView != null) {
                qtv.webView.setOnCreateContextMenuListener(contextMenu);
            }
        }
        this.originalSubject = this.subjectView.getText().toString();
        this.originalBody = this.bodyEditor.getText().toString();
        this.viewsInitialized = true;
    }

    private static boolean hasSavedMessage(Bundle savedInstanceState) {
        return savedInstanceState != null && savedInstanceState.containsKey("extraMessage");
    }

    private void setInitialFocus(int action, int previousFocusView) {
        if (action == 3) {
            switch (this.draftMessage.draftType) {
                case 1:
                case 4:
                    action = -1;
                    break;
                default:
                    action = 0;
                    break;
            }
        }
        switch (action) {
            case -1:
            case 2:
                if (previousFocusView != 0) {
                    findViewById(previousFocusView).requestFocus();
                    return;
                } else if (this.toRecipients.getRecipientCount() == 0) {
                    if (this.fromEmail) {
                        this.toRecipients.getEditText().requestFocus();
                        return;
                    } else {
                        scheduleFocusDelayed();
                        return;
                    }
                } else {
                    focusSubject();
                    return;
                }
            default:
                if (this.toRecipients.getRecipientCount() == 0) {
                    scheduleFocusDelayed();
                    return;
                } else if (this.subjectView == null || !TextUtils.isEmpty(this.subjectView.getText())) {
                    focusBody();
                    return;
                } else {
                    focusSubject();
                    return;
                }
        }
    }

    private void scheduleFocusDelayed() {
        android.os.Message focusMessage = new android.os.Message();
        focusMessage.what = 1;
        this.uiHandler.sendMessageDelayed(focusMessage, 300L);
    }

    private void focusSubject() {
        this.subjectView.requestFocus();
    }

    private void focusBody() {
        this.bodyEditor.requestFocus();
        int len = this.bodyEditor.getText().length();
        int sigOffset = getSignatureStartPosition(this.signature, this.bodyEditor.getText().toString());
        if (sigOffset >= 0) {
            this.bodyEditor.setSelection(sigOffset);
        } else if (len >= 0) {
            this.bodyEditor.setSelection(len);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.getInstance();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isResumed = true;
        this.contactsSearchPending = false;
        if (this.fromAddressDialog != null && this.account != null) {
            this.fromAddressDialog.setAccounts(this.accounts);
        }
        if (this.attachmentsView != null) {
            this.attachmentsView.refreshViews();
        }
        this.shouldGoBack = false;
        TCAgentUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isResumed = false;
        if (this.activeDialog != null) {
            this.activeDialog.dismiss();
        }
        if (!isChangingConfigurations()) {
            if (hasUnsavedChanges()) {
                saveDraftIfChanged();
            }
            if (isFinishing() && !this.isSentOrDiscarded) {
                boolean isBlank = false;
                if (this.subjectView != null && this.bodyEditor != null && this.toRecipients != null
                        && this.ccRecipients != null && this.attachmentsView != null) {
                    if (this.subjectView.getText().length() == 0
                            && (this.bodyEditor.getText().length() == 0
                            || getSignatureStartPosition(this.signature, this.bodyEditor.getText().toString()) == 0)
                            && this.toRecipients.getEditText().getText().length() == 0
                            && this.ccRecipients.getEditText().getText().length() == 0
                            && this.bccRecipients.getEditText().getText().length() == 0
                            && this.attachmentsView.attachments.size() == 0) {
                        isBlank = true;
                    }
                } else {
                    LogUtils.error(logTag, "null views in isBlank check");
                    isBlank = true;
                }
                if (!isBlank) {
                    trackSend(true);
                }
            }
        }
        TCAgentUtils.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.client != null) {
            this.client.release();
        }
        if (this.sendHandler != null) {
            this.sendHandler.getLooper().quitSafely();
        }
        activeInstances--;
    }

    @Override
    protected final void onActivityResult(int request, int result, Intent data) {
        if (request == 1) {
            if (result == -1 && data != null) {
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        addAttachmentFromUri(clip.getItemAt(i).getUri());
                    }
                } else {
                    addAttachmentFromUri(data.getData());
                }
            }
            this.mAddingAttachment = false;
        } else if (request == 3 || request == 4 || request == 5) {
            ChooseContactsHelper helper = new ChooseContactsHelper(this.mContext);
            helper.contactsListener = this;
            helper.loadContactsFromIntent(data, request);
        } else if (request == 6) {
            this.attachmentsView.handlePreviewResult(data);
            if (data != null) {
                List<Uri> uris = new ArrayList<>();
                uris.add(data.getData());
                if (uris.size() <= 0) {
                }
            }
        }
    }

    @Override
    public final void onContactsChosen(List list, int resInt) {
        this.mHandler.obtainMessage(resInt, list).sendToTarget();
    }

    @Override
    protected final void onRestoreInstanceState(Bundle savedState) {
        boolean twoPane = this.accounts != null && this.accounts.length > 0;
        if (twoPane) {
            detachTextListeners();
        }
        super.onRestoreInstanceState(savedState);
        if (this.savedState != null && this.viewsInitialized) {
            if (this.needsSignature) {
                appendSignature();
            }
            if (this.savedState.containsKey("focusSelectionStart")) {
                int selectedText = this.savedState.getInt("focusSelectionStart");
                int selectionEnd = this.savedState.getInt("focusSelectionEnd");
                EditText editText = (EditText) getCurrentFocus();
                if (editText != null) {
                    int length = editText.getText().length();
                    if (selectedText < length && selectionEnd < length) {
                        editText.setSelection(selectedText, selectionEnd);
                    }
                }
            }
            CharSequence toInputStr = this.savedState.getCharSequence("toRecipientCondidate");
            if (!TextUtils.isEmpty(toInputStr)) {
                this.toRecipients.setText(toInputStr);
                EditText t = this.toRecipients.getEditText();
                if (t != null) {
                    t.setSelection(toInputStr.length());
                }
            }
            CharSequence ccInputStr = this.savedState.getCharSequence("ccRecipientCondidate");
            if (!TextUtils.isEmpty(ccInputStr)) {
                this.ccRecipients.setText(ccInputStr);
                EditText c = this.ccRecipients.getEditText();
                if (c != null) {
                    c.setSelection(ccInputStr.length());
                }
            }
            CharSequence bccInputStr = this.savedState.getCharSequence("bccRecipientCondidate");
            if (!TextUtils.isEmpty(bccInputStr)) {
                this.bccRecipients.setText(bccInputStr);
                EditText b = this.bccRecipients.getEditText();
                if (b != null) {
                    b.setSelection(bccInputStr.length());
                }
            }
        }
        if (twoPane) {
            attachTextListeners();
        }
        if (this.fromAddressDialog != null) {
            this.fromAddressDialog.accountSelectListener = this;
        }
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        Bundle savedState = new Bundle();
        if (this.viewsInitialized && this.accounts != null && this.accounts.length != 0) {
            View focusedView = getCurrentFocus();
            if (focusedView != null && (focusedView instanceof EditText)) {
                EditText focusedEditText = (EditText) focusedView;
                savedState.putInt("focusEditText", focusedEditText.getId());
                savedState.putInt("focusSelectionStart", focusedEditText.getSelectionStart());
                savedState.putInt("focusSelectionEnd", focusedEditText.getSelectionEnd());
            }
            List<ReplyFromAccount> fromAccounts = this.fromAddressDialog.replyFromAccounts;
            int position = this.fromAddressDialog.selectedPosition;
            ReplyFromAccount selectedFrom = null;
            if (fromAccounts != null && fromAccounts.size() > 0 && fromAccounts.size() > position) {
                selectedFrom = (ReplyFromAccount) fromAccounts.get(position);
            }
            if (selectedFrom != null) {
                savedState.putString("replyFromAccount", selectedFrom.serialize().toString());
                savedState.putParcelable("account", selectedFrom.account);
            } else {
                savedState.putParcelable("account", this.account);
            }
            savedState.putBoolean("showFromDialog", this.fromAddressDialog.showing);
            this.selectedFromPosition = this.fromAddressDialog.checkedItem;
            savedState.putInt("selectedPosition", this.selectedFromPosition);
            if (this.draftId == -1L && this.sendRequestId != 0) {
                savedState.putInt("requestId", this.sendRequestId);
            }
            int actionType = this.actionType;
            savedState.putInt("action", actionType);
            Message extraMessage = buildMessage(selectedFrom, actionType, true);
            if (this.draftMessage != null) {
                extraMessage.id = this.draftMessage.id;
                extraMessage.serverId = this.draftMessage.serverId;
                extraMessage.uri = this.draftMessage.uri;
            }
            savedState.putParcelable("extraMessage", extraMessage);
            savedState.putBoolean("needSignature", this.needsSignature);
            Editable toInputStr = this.toRecipients.getText();
            if (!TextUtils.isEmpty(toInputStr)) {
                savedState.putCharSequence("toRecipientCondidate", toInputStr);
            }
            Editable ccInputStr = this.ccRecipients.getText();
            if (!TextUtils.isEmpty(ccInputStr)) {
                savedState.putCharSequence("ccRecipientCondidate", ccInputStr);
            }
            Editable bccInputStr = this.bccRecipients.getText();
            if (!TextUtils.isEmpty(bccInputStr)) {
                savedState.putCharSequence("bccRecipientCondidate", bccInputStr);
            }
            if (this.mRefMessage != null) {
                savedState.putParcelable("in-reference-to-message", this.mRefMessage);
            } else if (extraMessage.appendRefMessageContent) {
                savedState.putCharSequence("quotedText", this.quotedTextView.getQuotedTextIfIncluded());
            }
            savedState.putBoolean("showCc", this.ccBccView.isCcVisible());
            savedState.putBoolean("showBcc", this.ccBccView.isBccVisible());
            savedState.putBoolean("showFrom", this.fromAddressRow.getVisibility() == View.VISIBLE);
            savedState.putBoolean("respondedInline", this.respondedInline);
            savedState.putParcelableArrayList("attachmentPreviews",
                    Lists.newArrayList(this.attachmentsView.previewContainer.previews.values()));
            savedState.putParcelable("extra-values", this.extraValues);
        }
        outState.putBundle("compose_state", savedState);
        outState.putBoolean("text_changed", this.textChanged);
        outState.putBoolean("attachments_changed", this.attachmentsChanged);
        outState.putBoolean("replyfrom_changed", this.replyFromChanged);
        outState.putBoolean("should_back", this.shouldGoBack);
        outState.putStringArrayList("to_address_list", this.toAddressList);
        outState.putStringArrayList("cc_address_list", this.ccAddressList);
        outState.putStringArrayList("bcc_address_list", this.bccAddressList);
        if (this.needsSignature) {
            removeSignature();
        }
        super.onSaveInstanceState(outState);
        if (this.needsSignature) {
            appendSignature();
        }
    }

    private String stripSignature(String replyAcctStr) {
        String body = replyAcctStr;
        int offset = body.lastIndexOf(Model.getDisplayName(this));
        if (offset >= 0) {
            replyAcctStr = body.substring(0, offset).trim();
            this.needsSignature = true;
        } else {
            this.needsSignature = false;
        }
        return replyAcctStr;
    }

    private Message buildMessage(ReplyFromAccount fromAccount, int actionType, boolean save) {
        boolean z = true;
        Message msg = new Message();
        ArrayList<Attachment> attachments = this.attachmentsView.attachments;
        String senderStr = fromAccount != null ? fromAccount.address
                : this.account != null ? this.account.emailAddress : null;
        String senderName = this.account != null ? this.account.senderName : null;
        Address sender = new Address(senderName, senderStr);
        senderStr = sender.mAddress;
        senderName = sender.mName;
        msg.setFrom(senderName == null ? "<" + senderStr + ">" : "<" + senderStr + ">" + '\u0002' + senderName);
        if (this.mRefMessage != null && fromAccount != null
                && !this.mRefMessage.accountUri.equals(fromAccount.account.uri)) {
            for (Attachment attachment2 : attachments) {
                if (this.mRefMessage.getAttachments().contains(attachment2)) {
                    attachment2.messageId = this.mRefMessage.id;
                }
            }
        }
        msg.id = -1L;
        msg.serverId = null;
        msg.uri = null;
        msg.conversationUri = null;
        msg.subject = this.subjectView.getText().toString();
        msg.snippet = null;
        msg.setTo(formatRecipients(this.toRecipients.recipientNames));
        msg.setCc(formatRecipients(this.ccRecipients.recipientNames));
        msg.setBcc(formatRecipients(this.bccRecipients.recipientNames));
        msg.setReplyTo(null);
        msg.dateReceivedMs = 0L;
        String body = save
                ? Htmls.toHtml(new SpannableString(stripSignature(stripComposingSpans(this.bodyEditor.getText()).toString())))
                : Htmls.toHtml(stripComposingSpans(this.bodyEditor.getText()));
        msg.bodyHtml = new StringBuilder(body).toString();
        msg.bodyText = save ? stripSignature(this.bodyEditor.getText().toString()) : this.bodyEditor.getText().toString();
        msg.embedsExternalResources = false;
        msg.refMessageUri = this.mRefMessage != null ? this.mRefMessage.uri : null;
        msg.appendRefMessageContent = this.quotedTextView.getQuotedTextIfIncluded() != null;
        if (attachments == null || attachments.size() <= 0) {
            z = false;
        }
        msg.hasAttachments = z;
        msg.attachmentListUri = null;
        msg.messageFlags = 0L;
        msg.alwaysShowImages = false;
        msg.attachmentsJson = Attachment.toJson(attachments);
        String quotedTextHtml = this.quotedTextView.getQuotedText();
        msg.quotedTextOffset = !TextUtils.isEmpty(quotedTextHtml)
                ? QuotedTextView.getQuotedTextOffset(quotedTextHtml.toString()) : -1;
        msg.accountUri = null;
        msg.draftType = toServerActionType(actionType);
        return msg;
    }

    private String formatRecipients(HashMap rMap) {
        StringBuffer rSb = new StringBuffer();
        for (Map.Entry entry : (Set<Map.Entry>) rMap.entrySet()) {
            String from = (String) entry.getValue();
            String address = (String) entry.getKey();
            String displayName = ContactsHelper.getInstance(this.mContext).getDisplayName(address);
            if (!TextUtils.isEmpty(displayName)) {
                rSb.append("\"").append(displayName).append("\"").append(" ").append("<").append(address).append(">,  ");
            } else if (TextUtils.isEmpty(from)) {
                rSb.append("<").append(address).append(">, ");
            } else {
                int ind = from.indexOf(47);
                if (ind > 0) {
                    from = from.substring(0, ind);
                }
                rSb.append("\"").append(from).append("\"").append(" ").append("<").append(address).append(">,  ");
            }
        }
        return rSb.toString();
    }

    @VisibleForTesting
    void setAccount(Account account) {
        if (account != null) {
            if (!account.equals(this.account)) {
                this.account = account;
                this.settings = this.account.settings;
                appendSignature();
            }
            if (this.account != null) {
                MailActivity.setAccountAddress(this.account.emailAddress);
            }
        }
    }

    // Picks the reply-from identity that the original recipients addressed; falls back to the default if several match.
    private static ReplyFromAccount findReplyFromAccount(Account account, List originalRecipients) {
        int count = 0;
        ReplyFromAccount match = null;
        HashSet recipients = new HashSet();
        for (String to : (List<String>) originalRecipients) {
            Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(to);
            for (int i = 0; i < tokens.length; i++) {
                recipients.add(tokens[i].getAddress());
            }
        }
        List replyFromAccounts = account.getReplyFroms();
        if (replyFromAccounts != null) {
            for (ReplyFromAccount replyFromAcct : (List<ReplyFromAccount>) replyFromAccounts) {
                if (recipients.contains(replyFromAcct.address)) {
                    count++;
                    match = replyFromAcct;
                }
            }
        } else {
            match = null;
        }
        return count > 1 ? getDefaultReplyFrom(account) : match;
    }

    private static ReplyFromAccount getDefaultReplyFrom(Account account) {
        Iterator it = account.getReplyFroms().iterator();
        while (it.hasNext()) {
            ReplyFromAccount from = (ReplyFromAccount) it.next();
            if (from.isDefault) {
                return from;
            }
        }
        return new ReplyFromAccount(account, account.uri, account.emailAddress, account.name, account.emailAddress,
                true, false);
    }

    @Override
    public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
        if (actionId != 6) {
            return false;
        }
        focusBody();
        return true;
    }

    @VisibleForTesting
    public Account getFromAccount() {
        return (this.replyFromAccount == null || this.replyFromAccount.account == null) ? this.account
                : this.replyFromAccount.account;
    }

    private void detachTextListeners() {
        this.subjectView.removeTextChangedListener(this);
        this.bodyEditor.removeTextChangedListener(this);
        this.attachmentsView.attachmentListener = null;
    }

    private void attachTextListeners() {
        detachTextListeners();
        this.subjectView.addTextChangedListener(this);
        this.bodyEditor.addTextChangedListener(this);
        this.attachmentsView.attachmentListener = this;
    }

    final void applyAction(int action) {
        setSubjectForAction(action);
        if (this.mRefMessage != null && this.ccRecipients.recipientAddresses.size() > 0 && action == 1) {
            this.ccBccView.show(false, true, true);
            this.fromAddressRow.setVisibility(View.VISIBLE);
            this.ccBccToggleRow.setVisibility(View.GONE);
        }
        refreshCcBccVisibility();
    }

    private void setSubjectForAction(int action) {
        Message refMessage = this.mRefMessage;
        TextView subject = this.subjectView;
        Resources res = getResources();
        String refSubject = refMessage.subject;
        String prefix;
        if (action == -1) {
            prefix = "";
        } else if (action == 2) {
            prefix = res.getString(R.string.forward_subject_prefix);
        } else {
            prefix = res.getString(R.string.reply_subject_prefix);
        }
        if (TextUtils.isEmpty(refSubject) || !refSubject.toLowerCase().startsWith(prefix.toLowerCase())) {
            if (TextUtils.isEmpty(refSubject) || TextUtils.equals("", refSubject)
                    || TextUtils.equals("null", refSubject.trim())) {
                refSubject = res.getString(R.string.no_subject);
            }
            refSubject = String.format(res.getString(R.string.formatted_subject), prefix, refSubject);
        }
        subject.setText(refSubject);
        if (action == 2) {
            this.forwardMode = true;
        }
        if (action != 2) {
            initReplyRecipients(this.mRefMessage, action);
        }
        setQuotedMessage(this.mRefMessage, action);
        if (action == 2) {
            boolean hasAttachment;
            Intent i = getIntent();
            if (i != null && i.hasExtra("forward_with_attachments")
                    && i.getBooleanExtra("forward_with_attachments", false)) {
                this.forwardWithAttachments = true;
                hasAttachment = true;
            } else {
                hasAttachment = false;
            }
            if (hasAttachment) {
                addAttachments(this.mRefMessage.getAttachments());
                return;
            }
        }
        if (!this.attachmentsChanged) {
            return;
        }
        addAttachments(this.mRefMessage.getAttachments());
    }

    private void loadDraft(Message draft) {
        LogUtils.info(logTag, "Intializing draft from previous draft message: %s", draft);
        this.isLoadingDraft = true;
        this.draftMessage = draft;
        this.draftId = this.draftMessage.id;
        this.subjectView.setText(this.draftMessage.subject);
        this.forwardMode = this.draftMessage.draftType == 4;
        addToRecipients(Arrays.asList(Message.normalizeAddresses(this.draftMessage.getToAddresses())));
        addCcRecipients(Arrays.asList(Message.normalizeAddresses(this.draftMessage.getCcAddresses())));
        addBccRecipients(Arrays.asList(Message.normalizeAddresses(this.draftMessage.getBccAddresses())));
        if (this.draftId > 0L) {
            getLoaderManager().initLoader(4, Bundle.EMPTY, this);
        }
        if (this.draftMessage.hasAttachments) {
            addAttachments(this.draftMessage.getAttachments());
            this.attachmentsChanged = false;
        }
        int quoteStartPos = -1;
        if (this.draftMessage.appendRefMessageContent) {
            quoteStartPos = this.draftMessage.quotedTextOffset;
        }
        CharSequence quotedText = null;
        String body;
        if (TextUtils.isEmpty(this.draftMessage.bodyHtml)) {
            if (!TextUtils.isEmpty(this.draftMessage.bodyText)) {
                body = quoteStartPos >= 0 ? this.draftMessage.bodyText.substring(0, quoteStartPos)
                        : this.draftMessage.bodyText;
            } else {
                body = "";
            }
            if (quoteStartPos >= 0 && !TextUtils.isEmpty(this.draftMessage.bodyText)) {
                quotedText = this.draftMessage.bodyText.substring(quoteStartPos);
            }
            this.bodyEditor.setText(body);
        } else {
            if (quoteStartPos >= 0) {
                quoteStartPos = QuotedTextView.findQuotedTextIndex(this.draftMessage.bodyHtml);
                if (quoteStartPos >= 0) {
                    body = Utils.htmlToPlainText(this.draftMessage.bodyHtml.substring(0, quoteStartPos));
                    quotedText = this.draftMessage.bodyHtml.subSequence(quoteStartPos,
                            this.draftMessage.bodyHtml.length());
                } else {
                    body = "";
                }
            } else {
                body = Utils.htmlToPlainText(this.draftMessage.bodyHtml);
            }
            this.bodyEditor.setText(body);
        }
        if (quoteStartPos >= 0 && quotedText != null) {
            QuotedTextView quotedView = this.quotedTextView;
            boolean forward = this.forwardMode;
            quotedView.setVisibility(View.VISIBLE);
            quotedView.setQuotedText(quotedText);
            quotedView.allowQuotedText(!forward);
        }
        this.isLoadingDraft = false;
    }

    private void addAttachments(List attachments) {
        boolean z;
        Iterator it = attachments.iterator();
        while (it.hasNext()) {
            Attachment a = (Attachment) it.next();
            if (this.emlToMessageUri != null) {
                z = true;
            } else {
                z = false;
            }
            addAttachment(a, z);
        }
    }

    private void addAttachment(Attachment a, boolean forwarding) {
        Iterator it = this.attachmentsView.attachments.iterator();
        boolean duplicate = false;
        while (it.hasNext()) {
            Attachment existingAttach = (Attachment) it.next();
            if (existingAttach.contentUri == null) {
                continue;
            }
            if (existingAttach.sourceUri != null) {
                if (existingAttach.sourceUri.equals(a.contentUri)) {
                    duplicate = true;
                    break;
                }
            } else if (existingAttach.contentUri.equals(a.contentUri)) {
                duplicate = true;
                break;
            }
        }
        if (duplicate) {
            showErrorToast(getResources().getString(R.string.attachment_duplicate));
            return;
        }
        try {
            AttachmentsView attachmentsView = this.attachmentsView;
            Account account = this.account;
            if (this.previewAttachment == null) {
                this.previewAttachment = new ComposeActivity$7(this);
            }
            ComposeActivity$PreviewImageAttachment previewAttachment = this.previewAttachment;
            int maxSize = account.settings.getMaxAttachmentSize();
            if (a.size < 0L || a.size > ((long) maxSize)) {
                LogUtils.error(AttachmentsView.LOG_TAG, "Error adding attachment for size: %d", Long.valueOf(a.size));
                throw new AttachmentsView$AttachmentFailureException("Attachment too large to attach", R.string.too_large_to_attach_single);
            } else if (attachmentsView.getTotalAttachmentsSize() + a.size > ((long) maxSize)) {
                LogUtils.error(AttachmentsView.LOG_TAG,
                        "Error adding attachment for beyond max size: %d, when adding file: %s",
                        Integer.valueOf(maxSize), a.name);
                throw new AttachmentsView$AttachmentFailureException("Attachments too large to attach", R.string.too_large_to_attach_additional);
            } else {
                if (!attachmentsView.isShown()) {
                    attachmentsView.setVisibility(View.VISIBLE);
                }
                attachmentsView.attachments.add(a);
                attachmentsView.previewContainer.setVisibility(View.VISIBLE);
                attachmentsView.attachmentLayout.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) attachmentsView.getContext()
                        .getSystemService("input_method");
                if (imm != null) {
                    imm.hideSoftInputFromWindow(attachmentsView.getWindowToken(), 0);
                }
                AttachmentComposeView attView = new AttachmentComposeView(attachmentsView.getContext(), a);
                View.OnClickListener rAAL = new AttachmentsView$2(attachmentsView, attView, a);
                ((ImageButton) attView.findViewById(R.id.remove_attachment)).setOnClickListener(rAAL);
                if (a != null && a.contentUri != null && ImageUtils.isImageMimeType(a.getContentType())) {
                    attView.setOnClickListener(new AttachmentsView$3(attachmentsView, a, previewAttachment));
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
                lp.setMargins(0, 0, 0, 34);
                attachmentsView.attachmentLayout.addView(attView, lp);
                if (attachmentsView.attachmentListener != null) {
                    attachmentsView.attachmentListener.onAttachmentAdded();
                }
                long addedSize = a.size;
                this.attachmentsChanged = true;
                if (forwarding) {
                    AttachmentsView attachmentsView2 = this.attachmentsView;
                    if (a != null && a.contentUri != null) {
                        boolean needsDownload;
                        if (!a.contentUri.getPath().startsWith(
                                AttachmentUtilities.getAttachmentDirectory(attachmentsView2.mContext).getAbsolutePath())) {
                            needsDownload = true;
                        } else if (!"file".equals(a.contentUri.getScheme())
                                || new File(a.contentUri.getPath()).exists()) {
                            needsDownload = false;
                        } else {
                            needsDownload = true;
                        }
                        if (needsDownload) {
                            Context context = attachmentsView2.mContext;
                            EmailAsyncTask.runAsync(new AttachmentsView$4(context, a));
                        }
                    }
                }
            }
        } catch (AttachmentsView$AttachmentFailureException e) {
            LogUtils.logThrowable(logTag, e, "Error adding attachment");
            showErrorToast(getString(e.errorRes, new Object[]{AttachmentUtils.formatSize(getApplicationContext(),
                    this.account.settings.getMaxAttachmentSize())}));
        }
    }

    private boolean applyIntentData(Intent intent) {
        Uri dataUri = intent.getData();
        if (dataUri != null) {
            if ("mailto".equals(dataUri.getScheme())) {
                String uri = dataUri.toString();
                Uri mailToUri = Uri.parse("foo://" + uri);
                int queryStart = uri.indexOf("?");
                try {
                    String to;
                    if (queryStart == -1) {
                        to = decodeEmailInUri(uri.substring(7));
                    } else {
                        to = decodeEmailInUri(uri.substring(7, queryStart));
                    }
                    if (!TextUtils.isEmpty(to)) {
                        if (to.indexOf(",") >= 0) {
                            addToRecipients(Arrays.asList(TextUtils.split(to, ",")));
                        } else if (to.indexOf(";") >= 0) {
                            addToRecipients(Arrays.asList(TextUtils.split(to, ";")));
                        } else {
                            addToRecipients(Arrays.asList(TextUtils.split(to, ",")));
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    if (LogUtils.isLoggable(2)) {
                        LogUtils.verbose(logTag, "%s while decoding '%s'", e.getMessage(), uri);
                    } else {
                        LogUtils.logThrowable(logTag, e, "Exception  while decoding mailto address");
                    }
                }
                List<String> extraCc = mailToUri.getQueryParameters("cc");
                addCcRecipients(Arrays.asList(extraCc.toArray(new String[extraCc.size()])));
                List<String> extraTo = mailToUri.getQueryParameters(EXTRA_TO);
                addToRecipients(Arrays.asList(extraTo.toArray(new String[extraTo.size()])));
                List<String> extraBcc = mailToUri.getQueryParameters("bcc");
                addBccRecipients(Arrays.asList(extraBcc.toArray(new String[extraBcc.size()])));
                List<String> subject = mailToUri.getQueryParameters("subject");
                if (subject.size() > 0) {
                    try {
                        this.subjectView.setText(URLDecoder.decode(escapePlus((String) subject.get(0)), "UTF-8"));
                    } catch (UnsupportedEncodingException e2) {
                        LogUtils.verbose(logTag, "%s while decoding subject '%s'", e2.getMessage(), subject);
                    }
                }
                List<String> body = mailToUri.getQueryParameters("body");
                if (body.size() > 0) {
                    try {
                        setBodyText(URLDecoder.decode(escapePlus((String) body.get(0)), "UTF-8"), true);
                    } catch (UnsupportedEncodingException e22) {
                        LogUtils.verbose(logTag, "%s while decoding body '%s'", e22.getMessage(), body);
                    }
                }
            } else if (!this.account.composeIntentUri.equals(dataUri)) {
                String toText = dataUri.getSchemeSpecificPart();
                if (toText != null) {
                    this.toRecipients.getEditText().setText("");
                    addToRecipients(Arrays.asList(TextUtils.split(toText, ",")));
                }
            }
        }
        String[] extraEmail = intent.getStringArrayExtra("android.intent.extra.EMAIL");
        if (extraEmail != null) {
            addToRecipients(Arrays.asList(extraEmail));
        }
        String[] extraCcs = intent.getStringArrayExtra("android.intent.extra.CC");
        if (extraCcs != null) {
            addCcRecipients(Arrays.asList(extraCcs));
        }
        String[] extraBccs = intent.getStringArrayExtra("android.intent.extra.BCC");
        if (extraBccs != null) {
            addBccRecipients(Arrays.asList(extraBccs));
        }
        String extraSubject = intent.getStringExtra("android.intent.extra.SUBJECT");
        if (extraSubject != null) {
            this.subjectView.setText(extraSubject);
        }
        for (String key : extraKeys) {
            if (intent.hasExtra(key)) {
                String value = intent.getStringExtra(key);
                if (EXTRA_TO.equals(key)) {
                    addToRecipients(Arrays.asList(TextUtils.split(value, ",")));
                } else if ("cc".equals(key)) {
                    addCcRecipients(Arrays.asList(TextUtils.split(value, ",")));
                } else if ("bcc".equals(key)) {
                    addBccRecipients(Arrays.asList(TextUtils.split(value, ",")));
                } else if ("subject".equals(key)) {
                    this.subjectView.setText(value);
                } else if ("body".equals(key)) {
                    setBodyText(value, true);
                } else if ("quotedText".equals(key)) {
                    setQuotedText(value, true);
                }
            }
        }
        applyIntentText(intent);
        this.extraValues = (ContentValues) intent.getParcelableExtra("extra-values");
        boolean hasExtraValues = false;
        if (this.toRecipients == null || !this.fromEmail) {
            setInitialFocus(-1, 0);
        } else {
            this.toRecipients.requestFocus();
        }
        if (this.extraValues != null) {
            LogUtils.info(logTag, "Launched with extra values: %s", this.extraValues.toString());
            hasExtraValues = true;
        }
        return hasExtraValues;
    }

    private void applyIntentText(Intent intent) {
        Bundle b = intent.getExtras();
        if (b != null) {
            CharSequence text = b.getCharSequence("android.intent.extra.TEXT");
            if (text != null) {
                setBodyText(text, true);
            }
        }
    }

    @VisibleForTesting
    protected String decodeEmailInUri(String emailEncoded) throws UnsupportedEncodingException {
        try {
            return URLDecoder.decode(escapePlus(emailEncoded), "UTF-8");
        } catch (IllegalArgumentException e) {
            if (LogUtils.isLoggable(2)) {
                LogUtils.verbose(logTag, "%s while decoding '%s'", e.getMessage(), emailEncoded);
            } else {
                LogUtils.logThrowable(logTag, e, "Exception  while decoding mailto address");
            }
            return null;
        }
    }

    private static String escapePlus(String encoded) {
        return encoded.replace("+", "%2B");
    }

    private void showErrorToast(String message) {
        Toast toast = Toast.makeText(this, message, 1);
        toast.setText(message);
        if (!ClickUtil.isRepeatedMessage(message)) {
            toast.show();
        }
    }

    private void setQuotedText(CharSequence text, boolean includeQuotePrefix) {
        QuotedTextView quotedView = this.quotedTextView;
        quotedView.setVisibility(View.GONE);
        if (includeQuotePrefix) {
            StringBuilder sb = new StringBuilder();
            Resources res = quotedView.getContext().getResources();
            quotedView.setQuotedText(sb.append(QuotedTextView.QUOTE_BEGIN)
                    .append(String.format(res.getString(R.string.forward_attribution_no_headers)))
                    .append("<br type='attribution'>")
                    .append("<blockquote class=\"quote\" style=\"margin:0 0 0 .8ex;border-left:2px #629140 solid;padding-left:1ex\">")
                    .append(text).append("</blockquote>").append("</div>&nbsp"));
        } else {
            quotedView.setQuotedText(text);
        }
        quotedView.findViewById(R.id.respond_inline).setVisibility(View.GONE);
        quotedView.findViewById(R.id.quoted_text_include).setVisibility(View.GONE);
        this.hasQuotedText = true;
    }

    private void setQuotedMessage(Message ref, int action) {
        if (this.mRefMessage != null && (action == 0 || action == 1 || action == 2)) {
            QuotedTextView quotedTextView = this.quotedTextView;
            boolean allowQuoted = action != 2;
            quotedTextView.setVisibility(View.VISIBLE);
            String quotedText = QuotedTextView.getQuotedBody(ref);
            StringBuilder quotedBuilder = new StringBuilder();
            Resources res = quotedTextView.getContext().getResources();
            String sender = QuotedTextView.formatSender(ref.from);
            String sentDate = (String) DateUtils.getRelativeDateTimeString(quotedTextView.getContext(),
                    ref.dateReceivedMs, ref.dateReceivedMs, ref.dateReceivedMs, 4);
            if (action == 0 || action == 1) {
                quotedBuilder.append(QuotedTextView.QUOTE_BEGIN);
                quotedBuilder.append(String.format("<div style=\"margin: 0 %spx; font-size: 105%%\">",
                        new Object[]{Integer.valueOf(quotedTextView.sideMargin)}));
                quotedBuilder.append("<font style=\"line-height: 1.4\" color=\"#629140\">");
                quotedBuilder.append("<span>");
                quotedBuilder.append(String.format(res.getString(R.string.reply_attribution),
                        new Object[]{sentDate, Utils.cleanUpString(sender, true)}));
                quotedBuilder.append("</span>");
                quotedBuilder.append("</font>");
                quotedBuilder.append("</div>");
                quotedBuilder.append("<br type='attribution'>");
                quotedBuilder.append("<blockquote class=\"quote\" style=\"margin:0 0 0 .8ex;border-left:2px #629140 solid;padding-left:1ex\">");
                quotedBuilder.append(quotedText);
                quotedBuilder.append("</blockquote>");
                quotedBuilder.append("</div>&nbsp");
            } else if (action == 2) {
                String toAddresses = quotedTextView.formatAddressList(ref.to);
                quotedBuilder.append(QuotedTextView.QUOTE_BEGIN);
                quotedBuilder.append(String.format("<div style=\"margin: 0 %spx; font-size: 105%%\">",
                        new Object[]{Integer.valueOf(quotedTextView.sideMargin)}));
                quotedBuilder.append("<font style=\"line-height: 1.4\" color=\"#629140\">");
                quotedBuilder.append("<span>");
                quotedBuilder.append(String.format(res.getString(R.string.forward_attribution),
                        new Object[]{Utils.cleanUpString(sender, true), sentDate,
                                Utils.cleanUpString(ref.subject, false), Utils.cleanUpString(toAddresses, true)}));
                String ccAddresses = quotedTextView.formatAddressList(ref.cc);
                quotedBuilder.append(String.format(res.getString(R.string.forward_attribution_cc),
                        new Object[]{Utils.cleanUpString(ccAddresses, true)}));
                quotedBuilder.append("</span>");
                quotedBuilder.append("</font>");
                quotedBuilder.append("</div>");
                quotedBuilder.append("<br type='attribution'>");
                quotedBuilder.append("<blockquote class=\"quote\" style=\"margin:0 0 0 .8ex;border-left:2px #629140 solid;padding-left:1ex\">");
                quotedBuilder.append(quotedText);
                quotedBuilder.append("</blockquote>");
                quotedBuilder.append("</div>&nbsp");
            }
            quotedTextView.setQuotedText(quotedBuilder);
            quotedTextView.allowQuotedText(allowQuoted);
        }
    }

    private void refreshCcBccVisibility() {
        this.ccBccView.isCcVisible();
        this.ccBccView.isBccVisible();
    }

    private void addAttachmentFromUri(Uri uri) {
        if (isAppDataFileUri(uri)) {
            LogUtils.error(logTag, "Not attaching file from application data: %s", uri);
            return;
        }
        try {
            addAttachment(this.attachmentsView.generateLocalAttachment(uri), true);
        } catch (AttachmentsView$AttachmentFailureException e) {
            showErrorToast(getString(R.string.attachment_failed, new Object[]{AttachmentUtils.formatSize(getApplicationContext(),
                    this.account.settings.getMaxAttachmentSize())}));
        }
    }

    private boolean isAppDataFileUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme != null && !"file".equalsIgnoreCase(scheme)) {
            return false;
        }
        String path = uri.getPath();
        if (path == null) {
            return false;
        }
        try {
            String filePath = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    @VisibleForTesting
    void initReplyRecipients(Message refMessage, int action) {
        String senderAccount = this.account != null ? this.account.emailAddress : "";
        String[] toRecipients = Message.normalizeAddresses(refMessage.getToAddresses());
        String[] replyToRecipients = Message.normalizeAddresses(refMessage.getReplyToAddresses());
        String replyToSender = null;
        if (replyToRecipients.length > 0) {
            replyToSender = replyToRecipients[0];
        }
        String[] from = Message.normalizeAddresses(refMessage.getFromAddresses());
        String sender = null;
        if (from.length > 0) {
            sender = from[0];
        }
        if (TextUtils.isEmpty(replyToSender)) {
            replyToSender = sender;
        }
        boolean senderIsToRecipient = toRecipients.length == 1 && toRecipients[0].contains(senderAccount);
        boolean originalSenderIsAccount = !TextUtils.isEmpty(senderAccount) && !TextUtils.isEmpty(sender)
                && sender.contains(senderAccount);
        if (action == 0) {
            if (!originalSenderIsAccount || senderIsToRecipient) {
                addToRecipients(initToRecipients(sender, replyToSender, toRecipients));
            } else {
                addToRecipients(filterRecipients(toRecipients));
            }
        } else if (action == 1) {
            Set<String> ccSet = Sets.newHashSet();
            if (!originalSenderIsAccount || senderIsToRecipient) {
                Collection<String> toAddresses = initToRecipients(sender, replyToSender, toRecipients);
                addToRecipients(toAddresses);
                collectRecipients(ccSet, toRecipients);
                collectRecipients(ccSet, Message.normalizeAddresses(refMessage.getCcAddresses()));
                addCcRecipients(ccSet);
            } else {
                addToRecipients(filterRecipients(toRecipients));
                collectRecipients(ccSet, Message.normalizeAddresses(refMessage.getCcAddresses()));
                addCcRecipients(ccSet);
            }
        }
    }

    private void addToRecipients(Collection destination) {
        addRecipients(destination, this.toRecipients);
    }

    private void addCcRecipients(Collection destination) {
        addRecipients(destination, this.ccRecipients);
    }

    private void addBccRecipients(Collection destination) {
        addRecipients(destination, this.bccRecipients);
    }

    @VisibleForTesting
    protected void addCcAddressesToList(List ccRecipients, List existingToAddresses,
            EditText addrTextView) {
        if (existingToAddresses == null) {
            for (Rfc822Token[] tokens : (List<Rfc822Token[]>) ccRecipients) {
                for (int i = 0; i < tokens.length; i++) {
                    addrTextView.append(tokens[i].toString() + ", ");
                }
            }
        } else {
            HashSet addrs = collectAddresses(existingToAddresses);
            for (Rfc822Token[] tokens : (List<Rfc822Token[]>) ccRecipients) {
                for (int i = 0; i < tokens.length; i++) {
                    String tokenString = tokens[i].toString();
                    if (!addrs.contains(tokens[i].getAddress())) {
                        addrTextView.append(tokenString + ", ");
                    }
                }
            }
        }
    }

    private static HashSet collectAddresses(List addressList) {
        HashSet addrs = new HashSet();
        for (Rfc822Token[] tokens : (List<Rfc822Token[]>) addressList) {
            for (int i = 0; i < tokens.length; i++) {
                addrs.add(tokens[i].getAddress());
            }
        }
        return addrs;
    }

    @VisibleForTesting
    void addAddressesToList(Collection addressList, EditText addrTextView) {
        for (String address : (Collection<String>) addressList) {
            if (address != null && addrTextView != null) {
                Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(address);
                for (int i = 0; i < tokens.length; i++) {
                    addrTextView.append(tokens[i] + ", ");
                }
            }
        }
    }

    private void addRecipients(Collection list, RecipientView rec) {
        for (String address : (Collection<String>) list) {
            addRecipient(address, rec);
        }
    }

    private void addRecipient(String address, RecipientView rec) {
        if (address != null && rec != null) {
            Contact contact = Utils.parseContact(address);
            String email = contact.address;
            String displayName = ContactsHelper.getInstance(this.mContext).getDisplayName(email);
            if (TextUtils.isEmpty(displayName)) {
                displayName = contact.name;
            }
            if (email.length() > 0 && !RecipientView.contains(email, rec.recipientAddresses)) {
                rec.addChip(displayName, displayName, email, rec.getChildCount() - 1);
            }
            if (!this.hasSavedRecipients) {
                if (rec == this.toRecipients) {
                    this.toAddressList.add(email);
                } else if (rec == this.bccRecipients) {
                    this.bccAddressList.add(email);
                } else if (rec == this.ccRecipients) {
                    this.ccAddressList.add(email);
                }
            }
        }
    }

    @VisibleForTesting
    protected Collection initToRecipients(String senderIn, String replyTo, String[] allToRecipients) {
        Set<String> toAddresses = Sets.newHashSet();
        if (!TextUtils.isEmpty(replyTo)) {
            toAddresses.add(replyTo);
        } else if (allToRecipients.length == 1 && !TextUtils.isEmpty(senderIn) && isSelfAddress(senderIn)
                && allToRecipients.length > 0 && isSelfAddress(allToRecipients[0])) {
            toAddresses.add(allToRecipients[0]);
        } else {
            for (String to : allToRecipients) {
                if (!isSelfAddress(to)) {
                    toAddresses.add(to);
                }
            }
        }
        return toAddresses;
    }

    private Collection filterRecipients(String[] recipients) {
        Set<String> dest = Sets.newHashSet();
        for (String email : recipients) {
            if (!isSelfAddress(email)) {
                dest.add(email);
            }
        }
        return dest;
    }

    private void collectRecipients(Set addresses, String[] addressesToAdd) {
        for (String addr : addressesToAdd) {
            if (!isSelfAddress(Address.getEmailAddress(addr).mAddress)) {
                addresses.add(addr.replace("\"\"", ""));
            }
        }
    }

    private boolean isSelfAddress(String address) {
        if (TextUtils.equals(this.account.emailAddress, getString(R.string.combined_account_address))) {
            return TextUtils.equals(address, getAccountManagerName());
        }
        return ReplyFromAccount.matchesAccountOrCustomFrom(this.account, address, this.account.getReplyFroms());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (!ClickUtil.isFastClick(ClickUtil.CLICK_INTERVAL) && !this.isSending && this.viewsInitialized) {
            if (id == R.id.compose_back) {
                this.isBackButtonPressed = true;
                onBackPressed();
            } else if (id == R.id.compose_send) {
                if (this.toRecipients != null && this.toRecipients.getEditText().isFocused()) {
                    this.toRecipients.commitText();
                }
                if (this.bccRecipients != null && this.bccRecipients.getEditText().isFocused()) {
                    this.bccRecipients.commitText();
                }
                if (this.ccRecipients != null && this.ccRecipients.getEditText().isFocused()) {
                    this.ccRecipients.commitText();
                }
                validateAndSend(false, true, false, false);
                trackSend(false);
                this.isSentOrDiscarded = true;
            } else if (id == R.id.compose_save) {
                this.isSavingDraft = true;
                clearRecipientFocus();
                hideKeyboard();
                requestSave();
                clearChangeFlags();
                runSendAnimation(2);
            } else if (id != R.id.cc_bcc_toggle && id != R.id.show_cc && id != R.id.show_from) {
                if (id == R.id.compose_attach) {
                    if (!this.mAddingAttachment) {
                        this.mAddingAttachment = true;
                        hideKeyboard();
                        new Handler().postDelayed(new ComposeActivity$17(this, "*/*"), 300L);
                    }
                } else if (id == R.id.add_to) {
                    launchContactPicker(3, this.toRecipients.recipientAddresses);
                } else if (id == R.id.add_cc) {
                    launchContactPicker(4, this.ccRecipients.recipientAddresses);
                } else if (id == R.id.add_bcc) {
                    launchContactPicker(5, this.bccRecipients.recipientAddresses);
                } else if (id == R.id.from_row) {
                    if (this.account != null && this.accounts != null && this.mRefMessage != null) {
                        this.accounts = AccountUtils.getSyncingAccounts(this);
                        this.fromAddressDialog.setAccounts(this.accounts);
                    }
                    FromAddressDialog fromDialog = this.fromAddressDialog;
                    fromDialog.accountSelectListener.onAccountSelected();
                    AlertDialog.Builder builder = new AlertDialog.Builder(fromDialog.mContext);
                    builder.setTitle(fromDialog.mContext.getResources().getString(R.string.from_dialog_title));
                    builder.setSingleChoiceItems(fromDialog.addresses,
                            fromDialog.showing ? fromDialog.checkedItem : fromDialog.selectedPosition,
                            new FromAddressDialog$1(fromDialog));
                    builder.setNegativeButton(fromDialog.mContext.getResources().getString(R.string.cancel),
                            new FromAddressDialog$2(fromDialog));
                    Dialog alertDialog = builder.create();
                    alertDialog.setOnDismissListener(new FromAddressDialog$3(fromDialog));
                    alertDialog.show();
                    fromDialog.showing = true;
                } else if (id == R.id.to_recipients) {
                    showKeyboard(this.toRecipients.getEditText());
                    if (this.toRecipients.getEditText() != null) {
                        this.toRecipients.getEditText().requestFocus();
                    }
                } else if (id == R.id.bcc_recipients) {
                    showKeyboard(this.bccRecipients.getEditText());
                    if (this.bccRecipients.getEditText() != null) {
                        this.bccRecipients.getEditText().requestFocus();
                    }
                } else if (id == R.id.cc_recipients) {
                    showKeyboard(this.ccRecipients.getEditText());
                    if (this.ccRecipients.getEditText() != null) {
                        this.ccRecipients.getEditText().requestFocus();
                    }
                }
            } else {
                this.ccBccToggleRow.setVisibility(View.GONE);
                this.fromAddressRow.setVisibility(View.VISIBLE);
                this.ccBccView.show(true, true, true);
            }
        }
    }

    private void clearRecipientFocus() {
        if (this.toRecipients != null && this.toRecipients.getEditText().isFocused()) {
            this.toRecipients.formatText(false, false);
        }
        if (this.bccRecipients != null && this.bccRecipients.getEditText().isFocused()) {
            this.bccRecipients.formatText(false, false);
        }
        if (this.ccRecipients != null && this.ccRecipients.getEditText().isFocused()) {
            this.ccRecipients.formatText(false, false);
        }
    }

    private void launchContactPicker(int request, ArrayList addresses) {
        if (!this.contactsSearchPending) {
            this.contactsSearchPending = true;
            hideKeyboard();
            new Handler().postDelayed(new ComposeActivity$8(this, addresses, request), 300L);
        }
    }

    final void requestSave() {
        this.skipUnsavedCheck = true;
        saveDraftIfChanged();
    }

    @Override
    public void onBackPressed() {
        if (findWaitFragment() != null && this.contentLayout.getVisibility() == View.GONE) {
            finish();
        } else if (this.contactListVisible && !this.isBackButtonPressed) {
            View focus = getCurrentFocus();
            if (!(focus instanceof EditText)) {
                return;
            }
            this.contactsList.setVisibility(View.GONE);
            this.scrollView.setCanScroll(true);
            EditText edit = (EditText) focus;
            if (edit != null) {
                edit.setText("");
            }
        } else if (hasUnsavedChanges()) {
            hideKeyboard();
            new Handler().postDelayed(new ComposeActivity$12(this), 100L);
        } else {
            super.onBackPressed();
            hideKeyboard();
        }
        this.isBackButtonPressed = false;
    }

    @Override
    public void finish() {
        super.finish();
        if (!this.isFinishingFromSend) {
            if (getIntent() != null) {
                int[] animRes = getIntent().getIntArrayExtra("mitara.intent.extra.ANIM_RESOURCE_ID");
                if (animRes != null) {
                    overridePendingTransition(animRes[0], animRes[1]);
                }
            }
        } else {
            overridePendingTransition(0, 0);
        }
        if (!this.isSending) {
            MailSendView.getInstance(getApplicationContext()).releaseBitmapsIfIdle(1);
        }
    }

    private void showRecipientError(int messageBody, boolean mixDuplicates, String badRecipient) {
        this.activeDialog = ComposeActivity$RecipientErrorDialogFragment.newInstance(messageBody, mixDuplicates,
                badRecipient);
        if (!this.activeDialog.isVisible()) {
            this.activeDialog.show(getFragmentManager(), "recipient error");
        }
    }

    // Compares recipients, subject, body, quoted text and attachments against what was loaded.
    private boolean hasUnsavedChanges() {
        boolean hasChanges = false;
        synchronized (this.draftLock) {
            if (this.account != null && this.accounts != null && !this.skipUnsavedCheck) {
                clearRecipientFocus();
                int num = this.toAddressList.size();
                int num1 = this.ccAddressList.size();
                int num2 = this.bccAddressList.size();
                boolean recipientsChanged = false;
                if (this.toRecipients != null && this.ccRecipients != null && this.bccRecipients != null) {
                    ArrayList recips = this.toRecipients.recipientAddresses;
                    ArrayList recipsCc = this.ccRecipients.recipientAddresses;
                    ArrayList recipsBcc = this.bccRecipients.recipientAddresses;
                    if (recips.size() == num && recipsCc.size() == num1 && recipsBcc.size() == num2) {
                        if (num != 0 || num1 != 0 || num2 != 0) {
                            if (num != 0) {
                                for (int i = 0; i < num; i++) {
                                    if (!recips.get(i).equals(this.toAddressList.get(i))) {
                                        recipientsChanged = true;
                                        break;
                                    }
                                }
                            }
                            if (num1 != 0) {
                                for (int i2 = 0; i2 < num1; i2++) {
                                    if (!recipsCc.get(i2).equals(this.ccAddressList.get(i2))) {
                                        recipientsChanged = true;
                                        break;
                                    }
                                }
                            }
                            if (num2 != 0) {
                                for (int i3 = 0; i3 < num2; i3++) {
                                    if (!recipsBcc.get(i3).equals(this.bccAddressList.get(i3))) {
                                        recipientsChanged = true;
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        recipientsChanged = true;
                    }
                }
                boolean contentChanged = false;
                if (this.subjectView != null && this.bodyEditor != null && this.originalSubject != null
                        && this.originalBody != null && this.quotedTextView != null) {
                    contentChanged = !(this.originalSubject.equals(this.subjectView.getText().toString())
                            && this.originalBody.equals(this.bodyEditor.getText().toString())
                            && this.quotedTextView.quotedTextState.originalText.toString()
                            .equals(this.quotedTextView.getQuotedText()));
                }
                boolean attachmentChanged;
                if (this.attachmentsView != null && !this.isDraftRestored) {
                    attachmentChanged = this.attachmentsView.getAttachmentCount() != 0 && this.attachmentsChanged;
                } else {
                    attachmentChanged = this.attachmentsChanged;
                }
                hasChanges = (recipientsChanged || contentChanged || attachmentChanged || this.replyFromChanged
                        || this.isNfcShare) && !this.shouldGoBack;
            }
            return hasChanges;
        }
    }

    @VisibleForTesting
    protected int getSignatureStartPosition(String currentSignature, String content) {
        int signaturePosition = -1;
        if (!(TextUtils.isEmpty(currentSignature) || TextUtils.isEmpty(content))) {
            int contentLength = content.length();
            int signatureLength = currentSignature.length();
            String formattedCurrentSignature = formatSignature(currentSignature);
            int formattedSignatureLength = formattedCurrentSignature.length();
            if (contentLength >= formattedSignatureLength
                    && content.substring(contentLength - formattedSignatureLength).equals(formattedCurrentSignature)) {
                signaturePosition = contentLength - formattedSignatureLength;
            } else if (contentLength >= signatureLength
                    && content.substring(contentLength - signatureLength).equals(currentSignature)) {
                signaturePosition = contentLength - signatureLength;
            }
        }
        return signaturePosition;
    }

    final void clearChangeFlags() {
        this.textChanged = false;
        this.attachmentsChanged = false;
        this.replyFromChanged = false;
    }

    protected final boolean validateAndSend(boolean save, boolean showChecksDialog, boolean reachedActionCount,
            boolean showSendingScreen) {
        if (this.accounts == null || this.account == null) {
            Toast.makeText(this, R.string.send_failed, 0).show();
            if (showSendingScreen) {
                finish();
            }
            return false;
        }
        String[] recipientStr = this.toRecipients.getRecipientAddresses();
        String[] ccList = this.ccRecipients.getRecipientAddresses();
        String[] bccList = this.bccRecipients.getRecipientAddresses();
        if (!save && recipientStr.length == 0 && ccList.length == 0 && bccList.length == 0) {
            showRecipientError(R.string.recipient_needed, false, null);
            return false;
        }
        List invalid = new ArrayList<>();
        if (invalid.size() > 0) {
            showRecipientError(R.string.invalid_recipient, true, (String) invalid.get(0));
            return false;
        }
        if (!save) {
            this.sendCheckItems = new ArrayList();
            for (ComposeActivity$SendCheckItem item : ComposeActivity$SendCheckItem.values()) {
                int res;
                switch (item) {
                    case SEND_CHECK_ITEM_NO_SUBJECT:
                        res = R.string.confirm_send_no_subject;
                        break;
                    case SEND_CHECK_ITEM_NO_CONTENT:
                        res = R.string.confirm_send_no_body;
                        break;
                    case SEND_CHECK_ITEM_NO_ATTACHMENT_BUT_MENTION:
                        res = R.string.confirm_send_mentions_attachment;
                        break;
                    case SEND_CHECK_ITEM_CACHE_SETTING:
                        res = R.string.confirm_send_cached;
                        break;
                    default:
                        res = -1;
                        break;
                }
                this.sendCheckItems.add(new Pair(Integer.valueOf(res), Boolean.valueOf(false)));
            }
            showSendChecks(this.sendCheckItems, save, showChecksDialog);
        } else {
            doSend(save);
        }
        return true;
    }

    private void showSendChecks(ArrayList items, boolean save, boolean showSendCheckDialog) {
        if (items != null) {
            int i = 0;
            for (ComposeActivity$SendCheckItem sendCheckItem : ComposeActivity$SendCheckItem.values()) {
                Pair<Integer, Boolean> item = (Pair) items.get(sendCheckItem.ordinal());
                if (!((Boolean) item.second).booleanValue()) {
                    boolean shouldShow;
                    switch (sendCheckItem) {
                        case SEND_CHECK_ITEM_NO_SUBJECT:
                            shouldShow = TextUtils.getTrimmedLength(this.subjectView.getText()) == 0;
                            break;
                        case SEND_CHECK_ITEM_NO_CONTENT:
                            shouldShow = TextUtils.getTrimmedLength(this.bodyEditor.getEditableText()) == 0
                                    && (!this.forwardMode || !this.quotedTextView.quotedTextIncluded);
                            break;
                        case SEND_CHECK_ITEM_NO_ATTACHMENT_BUT_MENTION:
                            // The mention is evaluated but never triggers the confirmation.
                            if (this.attachmentsView.attachments.isEmpty()
                                    && !mentionsAttachment(this.subjectView.getText())) {
                                mentionsAttachment(this.bodyEditor.getText());
                            }
                            shouldShow = false;
                            break;
                        case SEND_CHECK_ITEM_CACHE_SETTING:
                            shouldShow = shouldCacheMessages();
                            break;
                        default:
                            shouldShow = false;
                            break;
                    }
                    if (shouldShow) {
                        ComposeActivity$SendConfirmDialogFragment.newInstance((Integer) item.first, save,
                                showSendCheckDialog, sendCheckItem.ordinal()).show(getFragmentManager(), "send confirm");
                        return;
                    }
                }
                i++;
            }
            if (i >= items.size()) {
                doSend(save);
            }
        } else {
            doSend(save);
        }
    }

    protected boolean shouldCacheMessages() {
        return this.settings != null ? this.settings.messageCacheEnabled : false;
    }

    private static boolean mentionsAttachment(CharSequence sequence) {
        return sequence != null && attachmentKeywordPattern.matcher(sequence).find();
    }

    private static SpannableString stripComposingSpans(Spanned previousText) {
        SpannableString str = new SpannableString(previousText);
        BaseInputConnection.removeComposingSpans(str);
        return str;
    }

    private static int toServerActionType(int action) {
        switch (action) {
            case -1:
                return 1;
            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                return 4;
            default:
                return -1;
        }
    }

    private void doSend(boolean save) {
        if (!ActivityManager.isUserAMonkey()) {
            Editable body = this.bodyEditor.getEditableText();
            ComposeActivity$SendOrSaveCallback callback = new ComposeActivity$15(this, save);
            setAccount(this.replyFromAccount.account);
            if (this.sendHandler == null) {
                HandlerThread sendThread = new HandlerThread("Send Message Task Thread");
                sendThread.start();
                this.sendHandler = new Handler(sendThread.getLooper());
            }
            Message updatedMessage = buildMessage(this.replyFromAccount, this.actionType, false);
            ReplyFromAccount fromAccount = this.replyFromAccount;
            Message refMessage = this.mRefMessage;
            CharSequence quotedText = this.quotedTextView.getQuotedTextIfIncluded();
            Handler handler = this.sendHandler;
            int action = this.actionType;
            ReplyFromAccount draftFromAccount = this.sendFromAccount;
            ContentValues extras = this.extraValues;
            ContentValues values = new ContentValues();
            String refMessageId;
            if (refMessage != null && refMessage.uri != null) {
                refMessageId = refMessage.uri.toString();
            } else {
                refMessageId = "";
            }
            MessageModification.putToAddresses(values, updatedMessage.getToAddresses());
            MessageModification.putCcAddresses(values, updatedMessage.getCcAddresses());
            MessageModification.putBccAddresses(values, updatedMessage.getBccAddresses());
            MessageModification.putCustomFromAddress(values, updatedMessage.from);
            MessageModification.putSubject(values, updatedMessage.subject);
            String htmlBody = Htmls.cleanUpHtml(Htmls.toHtml(stripComposingSpans(body)));
            boolean includeQuotedText = !TextUtils.isEmpty(quotedText);
            StringBuilder fullBody = new StringBuilder(htmlBody);
            if (includeQuotedText) {
                String quoted = quotedText.toString();
                if (QuotedTextView.containsQuotedText(quoted)) {
                    int quoteStart = QuotedTextView.getQuotedTextOffset(quoted) + fullBody.length();
                    fullBody.append(quoted);
                    MessageModification.putQuoteStartPos(values, quoteStart);
                    MessageModification.putForward(values);
                    MessageModification.putAppendRefMessageContent(values, true);
                } else {
                    LogUtils.error(logTag, "Couldn't find quoted text");
                    fullBody.append(quoted);
                }
            }
            MessageModification.putDraftType(values, toServerActionType(action));
            if (refMessage != null) {
                if (!TextUtils.isEmpty(refMessage.bodyHtml) || !TextUtils.isEmpty(refMessage.bodyText)) {
                    MessageModification.putBodyHtml(values, fullBody.toString());
                }
            } else {
                MessageModification.putBodyHtml(values, fullBody.toString());
            }
            MessageModification.putAttachments(values, updatedMessage.getAttachments());
            if (!TextUtils.isEmpty(refMessageId)) {
                MessageModification.putRefMessageId(values, refMessageId);
            }
            if (extras != null) {
                values.putAll(extras);
            }
            ComposeActivity$SendOrSaveMessage sendOrSaveMessage = new ComposeActivity$SendOrSaveMessage(this,
                    fromAccount, values, refMessageId, updatedMessage.getAttachments(), save);
            ComposeActivity$SendOrSaveTask task = new ComposeActivity$SendOrSaveTask(this, sendOrSaveMessage,
                    callback, draftFromAccount);
            callback.onTaskStarted(task);
            handler.post(task);
            this.sendRequestId = sendOrSaveMessage.requestId;
            if (!save) {
                this.shouldGoBack = true;
                hideKeyboard();
                runSendAnimation(1);
                if (!Utils.isNetworkConnected(this.mContext)) {
                    new Handler().postDelayed(new ComposeActivity$16(this), 1000L);
                }
            }
        }
    }

    private void runSendAnimation(int flag) {
        this.sendStarted = true;
        if (this.sendStarted) {
            if (StorageLowState.isStorageLow(this.mContext)) {
                Toast.makeText(this.mContext, getResources().getString(R.string.storage_low), 0).show();
            }
            this.isFinishingFromSend = true;
            if (!this.isSending) {
                this.sendView.loadBitmaps();
                this.isSending = true;
                ComposeActivity$13 l = new ComposeActivity$13(this);
                this.sendView.setAnimationListener(l);
                this.uiHandler.post(new ComposeActivity$14(this, flag));
            }
            this.sendStarted = false;
        }
    }

    private void trackSend(boolean toDrafs) {
        if (Analytics.isLoggable() && this.attachmentsView != null) {
            String label;
            int numAttachments = getAttachments().size();
            if (this.actionType == -1) {
                label = Integer.toString(numAttachments);
            }
            Analytics.getInstance();
        }
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        int previousActionType = this.actionType;
        if (itemPosition == 0) {
            this.actionType = 0;
        } else if (itemPosition == 1) {
            this.actionType = 1;
        } else if (itemPosition == 2) {
            this.actionType = 2;
        }
        detachTextListeners();
        if (previousActionType != this.actionType) {
            resetMessageForModeChange();
            if (this.mRefMessage != null) {
                setSubjectForAction(this.actionType);
            }
            boolean shouldOpenCc;
            boolean shouldOpenBcc;
            if (this.draftMessage != null) {
                shouldOpenBcc = !TextUtils.isEmpty(this.draftMessage.bcc);
                shouldOpenCc = shouldOpenBcc
                        || (!TextUtils.isEmpty(this.draftMessage.cc) && this.actionType == 1);
            } else {
                shouldOpenBcc = false;
                shouldOpenCc = false;
            }
            if (this.mRefMessage != null) {
                shouldOpenCc = this.ccRecipients.recipientAddresses != null && this.ccRecipients.recipientAddresses.size() > 0;
                shouldOpenBcc = this.bccRecipients.recipientAddresses != null && this.bccRecipients.recipientAddresses.size() > 0;
            }
            if (shouldOpenCc || shouldOpenBcc) {
                this.fromAddressRow.setVisibility(View.VISIBLE);
                this.ccBccToggleRow.setVisibility(View.GONE);
                this.ccBccView.show(false, true, true);
            }
        }
        refreshCcBccVisibility();
        attachTextListeners();
        return true;
    }

    @VisibleForTesting
    protected void resetMessageForModeChange() {
        this.toRecipients.getEditText().setText("");
        this.ccRecipients.getEditText().setText("");
        this.bccRecipients.getEditText().setText("");
        this.subjectView.setText("");
        if (!this.attachmentsChanged) {
            this.attachmentsView.deleteAllAttachments();
        }
    }

    @Override
    public final void appendToBody(String contentToAppend) {
        Editable body = this.bodyEditor.getEditableText();
        if (body != null && body.length() > 0) {
            body.append(contentToAppend);
        } else {
            setBodyText(contentToAppend, false);
        }
        this.quotedTextView.setUpperDividerVisible(false);
        this.respondedInline = true;
        if (!this.bodyEditor.hasFocus()) {
            this.bodyEditor.requestFocus();
        }
    }

    private void setBodyText(CharSequence text, boolean appendSignature) {
        this.bodyEditor.setText(text);
        if (appendSignature) {
            appendSignature();
        }
    }

    private void appendSignature() {
        removeSignature();
        String sig = (this.settings == null || this.settings.signature == null) ? Model.getDisplayName(this)
                : this.settings.signature;
        boolean hasFocus = this.bodyEditor.hasFocus();
        int signatureStart = getSignatureStartPosition(this.signature, this.bodyEditor.getText().toString());
        if (!TextUtils.equals(sig, this.signature) || signatureStart < 0) {
            this.signature = sig;
            if (this.signature == null || this.signature.length() != 0) {
                this.bodyEditor.removeTextChangedListener(this);
                this.bodyEditor.append(formatSignature(this.signature));
                this.bodyEditor.addTextChangedListener(this);
            }
            if (hasFocus) {
                focusBody();
            }
        }
    }

    private void removeSignature() {
        int signatureStart;
        String sig = this.signature;
        String body = this.bodyEditor.getText().toString();
        if (sig == null) {
            signatureStart = getSignatureStartPosition(Model.getDisplayName(this), body);
        } else {
            signatureStart = getSignatureStartPosition(sig, body);
        }
        if (signatureStart >= 0) {
            this.bodyEditor.setText(body.substring(0, signatureStart));
        }
    }

    private String formatSignature(String signatureText) {
        return String.format(getResources().getString(R.string.signature_format), new Object[]{signatureText});
    }

    private void saveDraftIfChanged() {
        if (this.account != null) {
            validateAndSend(true, false, false, false);
        }
    }

    @Override
    public final void onAttachmentDeleted() {
        this.attachmentsChanged = true;
        this.quotedTextView.setUpperDividerVisible(this.attachmentsView.attachments.size() > 0);
    }

    @Override
    public final void onAttachmentAdded() {
        this.quotedTextView.setUpperDividerVisible(this.attachmentsView.attachments.size() > 0);
        AttachmentsView attachmentsView = this.attachmentsView;
        attachmentsView.attachments.get(attachmentsView.attachments.size() - 1);
        int i = attachmentsView.attachmentLayout.getChildCount() - 1;
        View view = i >= 0 ? attachmentsView.attachmentLayout.getChildAt(i) : null;
        if (view != null) {
            view.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!this.isLoadingDraft) {
            this.textChanged = true;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @VisibleForTesting
    protected ArrayList getAttachments() {
        return this.attachmentsView.attachments;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        switch (id) {
            case 0:
                loader = new CursorLoader(this, this.inReferenceToUri, UIProvider.MESSAGE_PROJECTION, null, null, null);
                break;
            case 1:
                loader = new CursorLoader(this, MailAppProvider.getAccountsUri(), UIProvider.ACCOUNTS_PROJECTION,
                        null, null, null);
                break;
            case 2:
                loader = new CursorLoader(this, this.inReferenceToUri, UIProvider.MESSAGE_PROJECTION, null, null, null);
                break;
            case 4:
                loader = new CursorLoader(this.mContext, EmailProvider.uiUri("uimessage", this.draftId),
                        UIProvider.MESSAGE_PROJECTION, null, null, null);
                break;
            default:
                break;
        }
        return loader;
    }

    private WaitFragment findWaitFragment() {
        return (WaitFragment) getFragmentManager().findFragmentByTag("wait-fragment");
    }

    private int showFragment(Fragment fragment, String fragmentTag) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.compose_wait, fragment, fragmentTag);
        return ft.commitAllowingStateLoss();
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public final Context getFeedbackContext() {
        return this;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == this.toRecipients.getEditText()) {
            if (hasFocus) {
                showKeyboard(this.toRecipients.getEditText());
                this.toRecipients.setSingleLine(false);
            } else {
                this.toRecipients.formatText(true, false);
                this.toRecipients.clearSelectedChips();
                this.toRecipients.setSingleLine(!this.toRecipients.hasRecipientText());
            }
            this.addToButton.setVisibility(!(this.hasContactsApp & hasFocus) ? View.GONE : View.VISIBLE);
        } else if (v == this.bccRecipients.getEditText()) {
            if (hasFocus) {
                showKeyboard(this.bccRecipients.getEditText());
                this.bccRecipients.setSingleLine(false);
            } else {
                this.bccRecipients.formatText(true, false);
                this.bccRecipients.clearSelectedChips();
                this.bccRecipients.setSingleLine(!this.bccRecipients.hasRecipientText());
            }
            this.addBccButton.setVisibility(!(this.hasContactsApp & hasFocus) ? View.GONE : View.VISIBLE);
        } else if (v == this.ccRecipients.getEditText()) {
            if (hasFocus) {
                showKeyboard(this.ccRecipients.getEditText());
                this.ccRecipients.setSingleLine(false);
            } else {
                this.ccRecipients.formatText(true, false);
                this.ccRecipients.clearSelectedChips();
                this.ccRecipients.setSingleLine(!this.ccRecipients.hasRecipientText());
            }
            this.addCcButton.setVisibility(!(this.hasContactsApp & hasFocus) ? View.GONE : View.VISIBLE);
        }
        if (!hasFocus && this.contactListVisible) {
            hideContactList();
        }
    }

    @Override
    public final void onAccountSelected() {
        this.replyFromAccount = this.fromAddressDialog.selectedAccount;
        if (!this.account.equals(this.replyFromAccount.account)) {
            this.fromAddressView.setText(this.replyFromAccount.address);
            this.bodyEditor.removeTextChangedListener(this);
            setAccount(this.replyFromAccount.account);
            this.bodyEditor.addTextChangedListener(this);
            this.replyFromChanged = true;
        }
    }

    final void hideContactList() {
        this.contactsList.setVisibility(View.GONE);
        this.scrollView.setCanScroll(true);
        this.contactListVisible = false;
    }

    void showKeyboard(EditText target) {
        ((InputMethodManager) getSystemService("input_method")).showSoftInput(target, 0);
    }

    final void hideKeyboard() {
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService("input_method"))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.contactListVisible) {
            scheduleOrientationFix(700);
        }
    }

    private void scheduleOrientationFix(int delayMillis) {
        android.os.Message message = this.uiHandler.obtainMessage(2);
        this.uiHandler.sendMessageDelayed(message, delayMillis);
    }

    @Override
    public final void onScrollViewSizeChanged() {
        scheduleOrientationFix(100);
    }

    @Override
    public final void onSizeChanged() {
        scheduleOrientationFix(100);
    }

    private String getAccountManagerName() {
        if (this.accountManagerName == null) {
            this.accountManagerName = "";
            Uri uri;
            if (this.mRefMessage != null && this.mRefMessage.accountUri != null) {
                uri = this.mRefMessage.accountUri;
            } else if (this.inEmlAccountUri != null) {
                uri = this.inEmlAccountUri;
            } else {
                uri = null;
            }
            if (uri != null) {
                Cursor cursor = getContentResolver().query(uri, new String[]{"accountManagerName"}, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            this.accountManagerName = cursor.getString(0);
                        }
                    } catch (Throwable th) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        throw th;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return this.accountManagerName;
    }
}
