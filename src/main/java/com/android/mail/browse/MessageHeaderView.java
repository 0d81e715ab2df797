/*
 * Renders one message header inside a conversation view and reports its height changes to the
 * owner. onFinishInflate looks up the child views once; setHeaderItem then binds an adapter header
 * item, and bindMessage copies the message's senders, recipients, star, subject and image and
 * snippet flags into fields and views. Expansion, recipient-collapse and details state are kept
 * both here and on the bound item, so a reused view can be rebound. Taps on the star, collapse
 * indicator, details button and overflow popup funnel into handleHeaderTap, while onMeasure and
 * updateHeight push measured heights to MessageHeaderViewCallbacks. Setters that touch child views
 * need onFinishInflate to have run first.
 */
package com.android.mail.browse;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.emailcommon.mail.PackedString;
import com.android.emailcommon.utility.Utility;
import com.android.mail.ContactInfoSource;
import com.android.mail.R;
import com.android.mail.compose.ComposeActivity;
import com.android.mail.perf.Timer;
import com.android.mail.providers.Account;
import com.android.mail.providers.Address;
import com.android.mail.providers.Contact;
import com.android.mail.providers.Conversation;
import com.android.mail.providers.Folder;
import com.android.mail.providers.Message;
import com.android.mail.providers.SpecialContactsHelper$OnContactUpdateListener;
import com.android.mail.ui.AbstractActivityController;
import com.android.mail.ui.AbstractConversationViewFragment;
import com.android.mail.ui.ConversationUpdater;
import com.android.mail.ui.ConversationViewFragment;
import com.android.mail.ui.ViewMode;
import com.android.mail.utils.AccountUtils;
import com.android.mail.utils.HighlightBuilder;
import com.android.mail.utils.LogTag;
import com.android.mail.utils.LogUtils;
import com.android.mail.utils.Utils;
import com.android.mail.utils.VeiledAddressMatcher;
import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * An email message header in the conversation view. Displays to/cc and allows the user to expand
 * the header to show details.
 */
public class MessageHeaderView extends LinearLayout implements View.OnClickListener,
        PopupMenu.OnMenuItemClickListener, ConversationContainer$DetachListener {

    /**
     * Tag passed to each LogUtils call in this view.
     */
    private final static String logTag = LogTag.getTag();

    /**
     * Top and bottom border heights for onHeightMeasured; -1 means not measured, and the instance
     * created in handleHeaderTap is passed on with both values still -1.
     */
    private class BorderHeights {
        public int topHeight = -1;
        public int bottomHeight = -1;
    }

    /**
     * Maximum number of lines displayed in a collapsed set of recipients (To:, Cc:, etc).
     */
    private static final int MAX_COLLAPSED_RECIPIENT_LINES = 5;

    /**
     * Indicator text is displayed if the expanded recipient lines reach this many lines.
     */
    private static final int MAX_EXPANDED_RECIPIENT_LINES = 7;

    /**
     * Obtained once in the constructor and used to inflate the spam warning, details button and
     * calendar invite the first time each is needed.
     */
    private final LayoutInflater inflater;

    /**
     * Shown in the expanded state only when snappy is set; hidden in the collapsed and view-only
     * modes.
     */
    private View headerDetailsView;
    /**
     * The owner conversation's accountController.
     */
    private ConversationAccountController accountController;

    /**
     * Stored by setActivity, which also hands the activity to the four recipient views.
     */
    private Activity activity;

    /**
     * Built on the first overflow-button tap, anchored to that button and reused afterwards; this
     * view is its item-click listener.
     */
    private PopupMenu overflowMenu;

    /**
     * Created on the first show-pictures tap and reused for later updates of the message row.
     */
    private AsyncQueryHandler queryHandler;

    private ViewGroup footerContainer;

    /**
     * Taps carrying its id toggle expansion in handleHeaderTap; its context-menu listener is
     * cleared whenever message details are hidden.
     */
    private ViewGroup headerContainer;

    private View overflowButton;
    /**
     * In the expanded state the actions row and compose button follow hasSnippet.
     */
    private View actionsRow;
    private View composeButton;

    /**
     * Holds the header item's summary text, set on bind and refreshed on expand taps when not
     * snappy.
     */
    private TextView summaryView;
    /**
     * Made visible only while recipients are expanded and span at least
     * MAX_EXPANDED_RECIPIENT_LINES lines; otherwise INVISIBLE, so its space stays reserved.
     */
    private TextView collapseIndicator;
    /**
     * Shows the message subject, highlighted in search results, or the no-subject string.
     */
    private TextView snippetView;

    /**
     * Callback for actions performed in this view.
     */
    private MessageHeaderViewCallbacks callbacks;

    /**
     * Holds the spam warning, the details button and the calendar invite views.
     */
    private ViewGroup extraContainer;

    /**
     * Filled by bindMessage from the parsed sender, recipient, Cc and Bcc arrays; the last three
     * are the ones showAllRows resets.
     */
    private MessageDetailRecipientView fromRecipients;
    private MessageDetailRecipientView toRecipients;
    private MessageDetailRecipientView ccRecipients;
    private MessageDetailRecipientView bccRecipients;

    /**
     * Ordered From, To, Cc, Bcc; the collapse logic walks it from the end, so Bcc lines are
     * removed first and From lines last.
     */
    private List<MessageDetailRecipientView> recipientViews;

    /**
     * Warning banner warning user about spam/phishing messages.
     */
    private SpamWarningView spamWarningView;

    /**
     * Contains text and button to direct user to show pictures or additional detail.
     */
    private TextView showDetailsButton;

    /**
     * Rows shown or hidden depending on whether the matching recipient view has lines.
     */
    private View toggleRowA;
    /**
     * Together with toggleRowA, these rows pair with toRecipients, ccRecipients and bccRecipients
     * in updateCcBccVisibility.
     */
    private View toggleRowB;
    private View toggleRowC;

    /**
     * True if we need to warn the user about showing this sender's images.
     */
    private boolean showImagePrompt;

    /**
     * Reset to true on each bind and turned off when any folder of the conversation reports
     * capability 32; when false the star is hidden in both expanded and collapsed states.
     */
    private boolean showStarButton;

    /**
     * Whether the star was visible when the view was inflated.
     */
    private boolean starInitiallyVisible;

    /**
     * Raw address strings parsed from the message on each bind; their entries are fed one by one
     * to addRecipients.
     */
    private String[] fromAddresses;
    private String[] toAddresses;
    private String[] ccAddresses;
    private String[] bccAddresses;

    private ContactInfoSource contactInfoSource;

    /**
     * The bound message; null before binding and after clearMessage, in which case handleHeaderTap
     * ignores every tap.
     */
    private ConversationMessage message;

    /**
     * Set when the message's snippetStatus is non-zero; decides whether the actions row and
     * compose button are shown.
     */
    private boolean hasSnippet = false;
    private boolean showSnippet;

    /**
     * The adapter item this view draws; its expanded, recipientsExpanded, detailsExpanded and
     * height fields are written back here so the state survives when the view is rebound to
     * another item.
     */
    private ConversationViewAdapter$MessageHeaderItem messageHeaderItem;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
        }
    };

    private int avatarSize;

    /**
     * When false, taps on the header container change nothing yet still count as handled.
     */
    private boolean expandable = true;
    /**
     * Current recipient expansion; onMeasure and bindMessage reapply it, so line limits are
     * recomputed after each bind or width change.
     */
    private boolean recipientsExpanded = false;

    /**
     * In the expanded state, snappy shows headerDetailsView and hides the spam warning, details
     * button and invite instead.
     */
    private boolean snappy;
    /**
     * True while measureHeight measures this view off-layout; the nested onMeasure then leaves
     * Timer.stopTiming to the outer caller.
     */
    private boolean measuringHeight;

    private AbstractActivityController activityController;
    /**
     * Set to the activity controller's highlightText in setAccountController and handed to the
     * recipient views together with the highlight flags.
     */
    private String accountName;

    /**
     * When set, details are shown and headerDetailsView hidden whatever the expansion, and a
     * details tap hides the button instead of offering pictures.
     */
    private boolean viewOnlyMode = false;

    public MessageHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Cached for the lazily inflated extra views; the other two constructors chain here, the
        // one-argument form through a null AttributeSet and defStyle -1.
        inflater = LayoutInflater.from(context);
        context.getString(R.string.empty_to_address_placeholder);

        final Resources resources = getResources();
        @SuppressWarnings("unused")
        int senderWidth = resources.getDimensionPixelSize(R.dimen.sender_image_sidebar_width);
        @SuppressWarnings("unused")
        int senderHeight = resources.getDimensionPixelSize(R.dimen.sender_image_sidebar_height);
    }

    public MessageHeaderView(Context context) {
        this(context, null);
    }

    public MessageHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, -1 /* defStyle */);
    }

    /**
     * Must follow onFinishInflate, since the four recipient views are dereferenced before the
     * activity is stored.
     */
    public void setActivity(Activity activity) {
        fromRecipients.setActivity(activity);
        toRecipients.setActivity(activity);
        ccRecipients.setActivity(activity);
        bccRecipients.setActivity(activity);
        this.activity = activity;
    }

    /**
     * Looks up child views once, vertically aligns the star with the sender summary and records
     * the star's initial visibility; every setter that touches children depends on this having
     * run.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        headerContainer = (ViewGroup) findViewById(R.id.header_container);
        headerDetailsView = findViewById(R.id.expanded_header_items);
        summaryView = (TextView) findViewById(R.id.senders_summary);

        starView = (ImageView) findViewById(R.id.header_star);

        // Vertically center the star against the sender summary line.
        final int fromHeight = Utils.measureView(summaryView, false);
        final int starHeight = Utils.measureView(starView, false);

        final RelativeLayout frameLayout = (RelativeLayout) findViewById(R.id.header_star_container);
        // Builds fresh LinearLayout params sized like the container so the top margin can be set
        // on them.
        final LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
                frameLayout.getLayoutParams());
        // Centres the star on the summary line, then lifts it by star_y_offset; with a 48px
        // summary, a 24px star and a 4px offset the margin is (48 - 24) / 2 - 4 = 8, and an odd
        // difference loses its half pixel to integer division.
        frameParams.topMargin = (fromHeight - starHeight) / 2
                - getResources().getDimensionPixelSize(R.dimen.star_y_offset);
        frameLayout.setLayoutParams(frameParams);

        footerContainer = (ViewGroup) findViewById(R.id.footer_container);
        overflowButton = findViewById(R.id.overflow_button);
        actionsRow = findViewById(R.id.message_actions);
        composeButton = findViewById(R.id.compose_button);
        findViewById(R.id.static_row);
        toggleRowA = findViewById(R.id.toggle_row_a);
        toggleRowB = findViewById(R.id.toggle_row_b);
        toggleRowC = findViewById(R.id.toggle_row_c);

        fromRecipients = (MessageDetailRecipientView) findViewById(R.id.to_recipients_items);
        toRecipients = (MessageDetailRecipientView) findViewById(R.id.cc_recipients_items);
        ccRecipients = (MessageDetailRecipientView) findViewById(R.id.bcc_recipients_items);
        bccRecipients = (MessageDetailRecipientView) findViewById(R.id.reply_to_recipients_items);

        // This order sets collapse priority, because setRecipientsExpanded trims from the last
        // entry backwards.
        recipientViews = Arrays.asList(fromRecipients, toRecipients, ccRecipients,
                bccRecipients);

        collapseIndicator = (TextView) findViewById(R.id.collapse_indicator);

        snippetView = (TextView) findViewById(R.id.snippet);

        extraContainer = (ViewGroup) findViewById(R.id.extra_content_container);

        // Captured before any bind can change the star's visibility, for use in the collapsed
        // state.
        starInitiallyVisible = starView.getVisibility() == View.VISIBLE;
        avatarSize = getResources().getDimensionPixelSize(R.dimen.senders_image_width);

        // No item is bound yet, so this only marks the view activated.
        setExpandedState(true /* expanded */);

        // Only the star and the collapse indicator are wired here; the details button wires itself
        // when showDetailsButton inflates it.
        setClickListeners(R.id.header_star, R.id.collapse_indicator);
    }

    /**
     * Ids with no matching child are skipped rather than failing.
     */
    private void setClickListeners(int ...ids) {
        for (int i = 0; i < ids.length; i++) {
            final int id = ids[i];
            final View v = findViewById(id);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    public void setContactInfoSource(ContactInfoSource contactInfoSource) {
        this.contactInfoSource = contactInfoSource;
    }

    /**
     * Must be set before a forward item is tapped, since those read quoted text from it; the other
     * paths skip a null value.
     */
    public void setCallbacks(MessageHeaderViewCallbacks cb) {
        callbacks = cb;
    }

    public void setVeiledMatcher(VeiledAddressMatcher veiledMatcher) {
    }

    /**
     * An unbound header counts as expanded, so visibility updates take the expanded branch before
     * any item arrives.
     */
    public final boolean isExpanded() {
        if (messageHeaderItem == null) {
            return true;
        } else {
            return messageHeaderItem.expanded;
        }
    }

    /**
     * Hides the message details at once; this touches headerContainer, so it needs onFinishInflate
     * to have run.
     */
    public void setSnappy(boolean snappy) {
        this.snappy = snappy;
        setMessageDetailsVisibility(View.GONE);
    }

    /**
     * Unbinding on detach makes later taps no-ops until a new item is set.
     */
    @Override
    public final void onDetach() {
        clearMessage();
    }

    /**
     * Afterwards setHeaderItem rebinds any item passed, including the one shown before.
     */
    public final void clearMessage() {
        messageHeaderItem = null;
        message = null;
    }

    /**
     * Needs starView, so call after inflation. When the controller is a conversation fragment, the
     * activity controller and its highlight text are captured, and the star is disabled and drawn
     * at half opacity for conversations that came from a server search.
     */
    public final void setAccountController(ConversationAccountController accountController,
            Map rawAddressCache) {
        this.accountController = accountController;
        ConversationViewFragment f = null;
        if (accountController instanceof AbstractConversationViewFragment) {
            f = (ConversationViewFragment) accountController;
            activityController = AbstractActivityController.fromFragment(f);
            if (activityController != null) {
                accountName = activityController.highlightText;
            }
        }

        if (f != null) {
            final Conversation conv = f.getConversation();
            if (conv != null) {
                final boolean enableStar = !conv.serverSearch;
                starView.setEnabled(enableStar);
                starView.setAlpha(enableStar ? 1f : .5f);
            }
        }
    }

    /**
     * Prefers the controller's account; when the controller or its account is null it falls back
     * to the first account on the device, and returns null if there is none.
     */
    private Account getAccount() {
        if (accountController == null || accountController.getAccount() == null) {
            final Account[] accounts = AccountUtils.getAccounts(getContext().getApplicationContext());
            if (accounts != null && accounts.length > 0) {
                return accounts[0];
            } else {
                return null;
            }
        } else {
            return accountController.getAccount();
        }
    }

    /**
     * This view is reused as the user scrolls through the conversation; all state should be
     * reevaluated and reinitialized for the new message.
     *
     * @param header the new data for this header
     */
    public final void setHeaderItem(ConversationViewAdapter$MessageHeaderItem header, boolean initExpansionState) {
        // Rebinding happens only when a different item instance arrives, so handing in the bound
        // item again keeps the current views.
        if (messageHeaderItem == null || messageHeaderItem != header) {
            messageHeaderItem = header;
            // The flag reaches bindMessage as isUnsetting; true fills the views and then clears
            // messageHeaderItem and message again.
            bindMessage(initExpansionState);
        }
    }

    /**
     * Binds the header to the {@link ConversationMessage}.
     *
     * @param isUnsetting If true, the message is cleared again after binding.
     */
    void bindMessage(boolean isUnsetting) {
        // Nothing is bound, so there is nothing to draw.
        if (messageHeaderItem == null) {
            return;
        }

        new Timer();
        Timer.startTiming();

        message = messageHeaderItem.message;
        // && binds tighter than ||, so the prompt is off when images are always allowed, and
        // otherwise on when the message has remote images or a non-empty HTML body matching
        // IMAGE_PATTERN; alwaysShowImages false, hasRemoteImages false and a matching body give
        // true.
        showImagePrompt = !message.alwaysShowImages && (message.hasRemoteImages
                || !TextUtils.isEmpty(message.bodyHtml)
                && Message.IMAGE_PATTERN.matcher(message.bodyHtml).find());
        // Copies the item's expansion into the activated state before the rest of the views are
        // filled.
        setExpandedState(messageHeaderItem.expanded);
        fromAddresses = message.getParsedSenders();
        toAddresses = message.getParsedRecipients();
        ccAddresses = message.getParsedCcRecipients();
        bccAddresses = message.getParsedBccRecipients();
        message.getParsedReplyTo();
        hasSnippet = message.snippetStatus != 0;
        showSnippet = message.snippetVisible;

        // The content description follows the new star state, so accessibility announces the
        // action a tap would take.
        starView.setSelected(message.starred);
        starView.setContentDescription(getResources().getString(
                starView.isSelected() ? R.string.remove_star : R.string.add_star));

        // Reset on each bind; any one folder with capability flag 32 hides the star.
        showStarButton = true;
        final Conversation conv = message.getConversation();
        if (conv != null) {
            final Iterator iterator = conv.folders.folders.iterator();
            while (iterator.hasNext()) {
                if (((Folder) iterator.next()).supportsCapability(32)) {
                    showStarButton = false;
                    break;
                }
            }
        }
        // Shows the invite only when the message carries one; this runs on every bind, whatever
        // the expansion state.
        setCalendarViewVisiblity(VISIBLE);

        if (!hasSnippet && !showSnippet) {
            final String snippet = message.snippet;
        } else {
            makeSnippet(message.snippet);
        }

        // The summary comes from the header item, not from the recipient arrays parsed above.
        summaryView.setText(messageHeaderItem.getSummaryText());

        // Filter 3 decides highlighting for To, Cc and Bcc, while the From view below uses filter
        // 2.
        final boolean needDrawHighlight = HighlightBuilder.matchesFilter(activityController,
                ViewMode.SEARCH_RESULTS_LIST, 3);
        if (fromRecipients == null) {
        } else {
            fromRecipients.setSender(null);
            fromRecipients.setOnContactUpdateListener(contactUpdateListener);
            toRecipients.setOnContactUpdateListener(contactUpdateListener);
            fromRecipients
                    .setNeedDrawHighlight(
                            HighlightBuilder.matchesFilter(activityController,
                                    ViewMode.SEARCH_RESULTS_LIST, 2),
                            accountName);
            toRecipients.setNeedDrawHighlight(needDrawHighlight, accountName);
            // Each array adds labels to its view; refreshRecipients at the end updates them.
            addRecipients(fromAddresses, fromRecipients);
            addRecipients(toAddresses, toRecipients);
            addRecipients(ccAddresses, ccRecipients);
            addRecipients(bccAddresses, bccRecipients);
            if (ccRecipients != null) {
                ccRecipients.setOnContactUpdateListener(contactUpdateListener);
                ccRecipients.setNeedDrawHighlight(needDrawHighlight, accountName);
            }
            if (bccRecipients != null) {
                bccRecipients.setOnContactUpdateListener(contactUpdateListener);
                bccRecipients.setNeedDrawHighlight(needDrawHighlight, accountName);
            }
        }

        // Re-applies the current collapse state to the freshly filled views, recomputing line
        // limits and overflow markers.
        setRecipientsExpanded(recipientsExpanded);

        if (snippetView != null) {
            // A null or empty subject shows the no-subject string; otherwise the subject is
            // highlighted with the controller's highlightText when filter 1 matches it in search
            // results.
            if (message.subject != null && !(message.subject).equals("")) {
                if (HighlightBuilder.matchesFilter(activityController,
                        ViewMode.SEARCH_RESULTS_LIST, message.subject, 1)) {
                    HighlightBuilder highlightBuilder = new HighlightBuilder(getContext(),
                            message.subject);
                    highlightBuilder.highlight(activityController.highlightText);
                    snippetView.setText(highlightBuilder.getSpannable());
                } else {
                    snippetView.setText(message.subject);
                }
            } else {
                snippetView.setText(getResources().getString(R.string.no_subject));
            }
        }
        // Clearing runs after the views are filled, so the header keeps showing the message while
        // taps on it are ignored.
        if (isUnsetting) {
            clearMessage();
        }

        // Updates the labels of all four recipient views once they hold the new addresses.
        refreshRecipients();

        Timer.stopTiming();
    }

    /**
     * Adds a recipient label to the given view for every address that is not shown yet.
     */
    private void addRecipients(String[] addresses, MessageDetailRecipientView view) {
        // A null array or view adds nothing; null entries inside the array are skipped.
        if (addresses == null || view == null) {
            return;
        }
        for (String rawAddress : addresses) {
            if (rawAddress != null) {
                // Splits each raw string into address and display name before adding it.
                final Contact contact = Utils.parseContact(rawAddress);
                view.addRecipient(contact.address, contact.name);
            }
        }
    }

    /**
     * Returns the parsed Address for a raw email string, parsing with Address.getEmailAddress only
     * on a cache miss and storing the result so later lookups of the same string skip parsing.
     * Holding the map's lock for the whole lookup keeps the get and put together for callers that
     * share one cache.
     */
    public static Address getCachedAddress(Map rawCache, String email) {
        synchronized (rawCache) {
            Address addr = null;
            if (rawCache != null) {
                addr = (Address) rawCache.get(email);
            }

            if (addr == null) {
                addr = Address.getEmailAddress(email);
                if (rawCache != null) {
                    rawCache.put(email, addr);
                }
            }

            return addr;
        }

    }

    /**
     * Accumulates a one-line recipient summary section by section, such as "To: a, b   Cc: c",
     * keeping a running count so that no more than 50 names appear across all sections.
     */
    static class RecipientListsBuilder {

        final SpannableStringBuilder summaryText = new SpannableStringBuilder();

        private final Context mContext;

        private final String accountEmail;

        private final String accountName;

        /**
         * Names appended so far across all sections; each call may add at most 50 minus this.
         */
        private int recipientCount = 0;

        /**
         * Suppresses the three-space gap before the first section.
         */
        private boolean firstSection = true;

        private final CharSequence separator;

        private final Map addressCache;

        /**
         * May be null, in which case no address is treated as veiled.
         */
        private final VeiledAddressMatcher addressMatcher;

        public RecipientListsBuilder(Context context, String accountEmail, String accountName,
                Map addressCache, VeiledAddressMatcher addressMap) {
            mContext = context;
            this.accountEmail = accountEmail;
            this.accountName = accountName;
            separator = mContext.getText(R.string.enumeration_comma);
            this.addressCache = addressCache;
            addressMatcher = addressMap;
        }

        /**
         * Appends one heading followed by comma-separated names; a null or empty array, or a spent
         * budget, adds nothing at all, not even the heading.
         */
        public final void appendRecipients(String[] recipients, int headerStringId) {
            // Remaining budget; after 45 To names, a Cc list of 10 gets max 5 and only its first 5
            // names are appended.
            final int max = 50 - recipientCount;
            final SpannableStringBuilder string = recipients != null
                    && recipients.length > 0 && max > 0
                    ? new SpannableStringBuilder(mContext.getString(headerStringId))
                    : null;
            if (string != null) {
                // The span is set before names are appended and is exclusive at both ends, so it
                // covers only the heading text.
                string.setSpan(new StyleSpan(Typeface.NORMAL), 0,
                        string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                boolean first = true;
                for (int i = 0, count = Math.min(max, recipients.length); i < count; ++i) {
                    Address address = getCachedAddress(addressCache, recipients[i]);
                    String email = address.mAddress;
                    // Veiled addresses show their name, or the veiled-address string when unnamed;
                    // the account's own address shows accountName; others show their display name.
                    // accountEmail must be non-null to reach the equals check.
                    String displayableEmail = (addressMatcher != null
                            && addressMatcher.isVeiledAddress(email))
                            ? (TextUtils.isEmpty(address.mName)
                                    ? mContext.getString(R.string.veiled_address)
                                    : address.getDisplayName())
                            : accountEmail.equals(email) ? accountName : address.getDisplayName();
                    // The separator goes only between names, never before the first.
                    if (first) {
                        first = false;
                    } else {
                        string.append(separator);
                    }
                    string.append(displayableEmail);
                }
            }

            if (string != null) {
                // Sections after the first are set off by three spaces.
                if (firstSection) {
                    firstSection = false;
                } else {
                    summaryText.append("   ");
                }
                summaryText.append(string);
                // Adds the number actually appended, which is at most the remaining budget.
                recipientCount += Math.min(max, recipients.length);
            }
        }
    }

    /**
     * If the supplied value is null, we'll do the work of measuring the height, otherwise, it
     * should be treated as a correct height that has already been measured.
     */
    private void updateHeight(Integer h) {
        final int height = h != null ? h : measureHeight();
        // Nothing is reported unless an item and callbacks are set and the height differs from the
        // one stored on the item; the item is updated before the callback runs.
        if (messageHeaderItem == null || callbacks == null
                || messageHeaderItem.getHeight() == height) {
            return;
        }
        messageHeaderItem.setHeight(height);

        callbacks.onHeightChanged(messageHeaderItem, height);
    }

    private int measureHeight() {
        int height;
        // A detached header cannot be measured against a parent, so its last laid-out height is
        // used and the event is logged with a stack trace from the new Error.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            LogUtils.d(logTag, new Error(), "Unable to measure height of detached header");
            height = getHeight();
        } else {
            // The flag brackets the off-layout measure so the onMeasure it triggers skips its own
            // timer stop.
            measuringHeight = true;
            height = Utils.measureViewHeight(this, parent);
            measuringHeight = false;
        }

        return height;
    }

    /**
     * Update the visibility to all of the supplied views..
     */
    private static void setVisibilityAll(int visibility, View ... views) {
        // Null views are skipped, which lets callers pass optional children such as
        // headerDetailsView.
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Change the expanded state of this message header. If no message item is bound, simply updates
     * the visual state of the header.
     */
    private void setExpandedState(boolean isExpanded) {
        // Expansion is shown through the view's activated state.
        setActivated(isExpanded);

        // Writing back to the item lets the state survive when this view is rebound.
        if (messageHeaderItem != null && messageHeaderItem.expanded != isExpanded) {
            messageHeaderItem.expanded = isExpanded;
        }
    }

    private void updateDetailVisibility() {
        // View-only mode wins over expansion: details are shown and headerDetailsView is hidden.
        if (viewOnlyMode) {
            setMessageDetailsVisibility(View.VISIBLE);
            setVisibilityAll(View.GONE, headerDetailsView);
        } else if (isExpanded()) {

            // Snappy swaps what the expanded header shows: headerDetailsView instead of the spam
            // warning, details button and invite.
            setMessageDetailsVisibility(snappy ? View.GONE : View.VISIBLE);

            setVisibilityAll(snappy ? View.VISIBLE : View.GONE, headerDetailsView);

            // The message actions row is shown whenever there are snippets.
            setVisibilityAll(hasSnippet ? View.VISIBLE : View.GONE,
                    actionsRow, composeButton);

            if (!hasSnippet && overflowButton != null) {
                final Account account = getAccount();
                if (account != null) {
                    final int replyBehavior = account.settings.replyBehavior;
                }
            }

            // In the expanded state the From recipients and the summary are both shown.
            setVisibilityAll(View.VISIBLE, fromRecipients, summaryView);

            setVisibilityAll(showStarButton ? View.VISIBLE : View.GONE, starView);

        } else {
            setMessageDetailsVisibility(View.GONE);
            setVisibilityAll(View.GONE, headerDetailsView);

            // The collapsed header shows the star only if it was visible at inflation and no
            // folder hid it.
            setVisibilityAll(starInitiallyVisible && showStarButton ?
                    View.VISIBLE : View.GONE, starView);

            // The collapsed branch sets only the actions row by hasSnippet and leaves the compose
            // button as it was.
            if (hasSnippet) {
                setVisibilityAll(View.VISIBLE, actionsRow);
            } else {
                setVisibilityAll(View.GONE, actionsRow);
            }
        }
    }

    /**
     * Builds the to/cc/bcc summary text.
     */
    @VisibleForTesting
    static CharSequence getRecipientSummaryText(Context context, String accountEmail,
            String accountName, String[] toAddresses, String[] ccAddresses, String[] bccAddresses,
            Map addressCache, VeiledAddressMatcher matcher) {

        // Sections are appended To, Cc, Bcc, so with the shared 50-name cap Bcc gets whatever
        // budget remains.
        final RecipientListsBuilder sender = new RecipientListsBuilder(
                context, accountEmail, accountName, addressCache, matcher);

        sender.appendRecipients(toAddresses, R.string.to_heading);
        sender.appendRecipients(ccAddresses, R.string.cc_heading);
        sender.appendRecipients(bccAddresses, R.string.bcc_heading);
        return sender.summaryText;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Dismisses the popup first, then dispatches the item id through handleHeaderTap with no
        // view.
        overflowMenu.dismiss();

        return handleHeaderTap(null, item.getItemId());
    }

    @Override
    public void onClick(View view) {
        // Each wired child routes its id here; the handled result is not needed for plain clicks.
        handleHeaderTap(view, view.getId());
    }

    /**
     * Dispatches a tap by view id; returns true for each recognised id while a message is bound,
     * and false for an unbound header or an unknown id.
     */
    private boolean handleHeaderTap(View v, int id) {
        boolean handled = false;

        if (message == null) {
            LogUtils.d(logTag, "ignoring message header tap on unbound view");

        } else if (id == R.id.reply_button) {
            // Reply and reply-all open compose with getAccount's account, which may be the
            // device's first account.
            ComposeActivity.reply(getContext(), getAccount(), message);
            handled = true;

        } else if (id == R.id.reply_all_button) {
            ComposeActivity.replyAll(getContext(), getAccount(), message);
            handled = true;

        } else if (id == R.id.forward_to_readability) {
            final String subject = getContext().getString(R.string.fwd_subject_label);
            // The forwarded text is the label, a blank line, then the quoted message from the
            // callbacks, which must be set.
            final String fsubject = subject + "\n\n"
                    + callbacks.getQuotedText(message);
            ComposeActivity.forwardToReadability(getContext(), getAccount(), message, fsubject);
            handled = true;

        } else if (id == R.id.forward_to_instapaper) {
            final String subject = getContext().getString(R.string.fwd_instapaper_subject_label);
            final String fsubject = subject + "\n\n" + callbacks.getQuotedText(message);
            // Both forward items go through forwardToReadability; only the subject label differs.
            ComposeActivity.forwardToReadability(getContext(), getAccount(), message, fsubject);
            handled = true;

        } else if (id == R.id.header_star) {
            // The star flips locally at once; the change is persisted only when the message's
            // controller offers an updater.
            final boolean newStarState = !v.isSelected();
            v.setSelected(newStarState);

            final ConversationUpdater updater = message.controller.getConversationUpdater();
            if (updater != null) {
                updater.starMessage(message, newStarState);
            }
            handled = true;
        } else if (id == R.id.compose_button) {
            ComposeActivity.editDraft(getContext(), getAccount(), message, false);
            handled = true;
        } else if (id == R.id.overflow_button) {
            // Created once and anchored to the first tapped view; later taps reuse it.
            if (overflowMenu == null) {
                overflowMenu = new PopupMenu(getContext(), v);
                overflowMenu.getMenuInflater().inflate(R.menu.message_header_overflow_menu,
                        overflowMenu.getMenu());
                overflowMenu.setOnMenuItemClickListener(this);
            }

            final boolean isReply;
            final Account account = getAccount();
            // replyBehavior 1 offers Reply and hides Reply all; any other value does the reverse.
            // Both forward items are hidden each time the menu opens.
            if (account.settings.replyBehavior == 1) {
                isReply = true;
            } else {
                isReply = false;
            }

            final Menu menu = overflowMenu.getMenu();
            menu.findItem(R.id.reply_button).setVisible(isReply);
            menu.findItem(R.id.reply_all_button).setVisible(!isReply);

            menu.findItem(R.id.forward_to_instapaper).setVisible(false);
            menu.findItem(R.id.forward_to_readability).setVisible(false);

            overflowMenu.show();
            handled = true;

        } else if (id == R.id.collapse_indicator) {
            toggleExpanded();
            handled = true;

        } else if (id == R.id.header_container) {
            if (expandable) {
                // Toggles the item's expansion, then redraws details and reports the new height
                // through onHeightMeasured.
                setExpandedState(!isExpanded());

                if (!snappy) {
                    summaryView.setText(messageHeaderItem.getSummaryText());
                }
                updateDetailVisibility();

                messageHeaderItem.adapter.getCount();
                // Passed on unmeasured, so both border heights reach the callback as -1.
                final BorderHeights measuredBorders = new BorderHeights();
                final int height = measureHeight();
                // Stored straight onto the item, so the callback fires here even when the height
                // did not change.
                messageHeaderItem.setHeight(height);

                if (callbacks != null) {
                    callbacks.onHeightMeasured(messageHeaderItem, height, measuredBorders.topHeight,
                            measuredBorders.bottomHeight);
                }
            }
            handled = true;

        } else if (id == R.id.show_details) {
            // The tag tells which step the button is at: 1 from showDetailsButton, 2 from
            // showImagesButton; a null tag does nothing.
            final Integer action = (Integer) v.getTag();
            if (action != null) {
                switch (action) {
                    case 1:
                        // Show details link.
                        if (callbacks != null) {
                            callbacks.onDetailsRequested(message);
                        }
                        // Marks details as opened so the next bind goes straight to the pictures
                        // button.
                        if (messageHeaderItem != null) {
                            messageHeaderItem.detailsExpanded = true;
                        }
                        // In view-only mode the button goes away; otherwise it turns into the
                        // show-pictures step and the height is re-reported.
                        if (viewOnlyMode) {
                            hideDetailsButton();
                        } else {
                            showImagesButton(false);
                        }
                        break;
                    case 2: {
                        final Message msg = message;

                        // AsyncQueryHandler is abstract, hence the empty subclass; no completion
                        // callback is used.
                        if (queryHandler == null) {
                            queryHandler = new AsyncQueryHandler(getContext()
                                    .getContentResolver()) {
                            };
                        }

                        final AsyncQueryHandler handler = queryHandler;
                        // The in-memory flag is set too, so a rebind before the background update
                        // completes does not prompt again.
                        msg.alwaysShowImages = true;
                        final ContentValues values = new ContentValues(1);
                        values.put("alwaysShowImages", 1);
                        // Token 0 and no cookie; the row at the message URI gets alwaysShowImages
                        // set to 1 in the background.
                        handler.startUpdate(0, null, msg.uri, values, null, null);
                        if (callbacks != null) {
                            callbacks.onSenderImagesAllowed(message.from);
                        }
                        // The prompt is done: the button loses its tag and hides, and the height
                        // change is reported before the toast shows.
                        showImagePrompt = false;
                        v.setTag(null);
                        v.setVisibility(GONE);
                        updateHeight(null);
                        Toast.makeText(getContext(), R.string.always_show_images_toast,
                                Toast.LENGTH_SHORT).show();
                    }
                        break;
                }
            }

            handled = true;
        } else {
            // Unknown ids are logged and reported as not handled.
            LogUtils.d(logTag, "unrecognized header tap: %d", id);
        }

        return handled;
    }

    /**
     * Change the visibility of the message details: spam warning, details or pictures button
     * and calendar invite.
     *
     * @param visibility
     */
    public void setMessageDetailsVisibility(int visibility) {
        // Hiding clears the spam warning, details button and invite together and removes the
        // header's context-menu listener.
        if (visibility == View.GONE) {
            hideSpamWarning();
            hideDetailsButton();
            hideInvite();
            headerContainer.setOnCreateContextMenuListener(null);
        } else {

            // Any other visibility needs both messageHeaderItem and message bound; the item's
            // recipient collapse state is reapplied first.
            setRecipientsExpanded(messageHeaderItem.recipientsExpanded);

            // Spam warnings.
            final Message messageDetails = message;
            if (messageDetails.spamWarningString == null) {
                hideSpamWarning();
            } else {
                // Inflated once without attaching, then added to the extra container; later
                // messages reuse it.
                if (spamWarningView == null) {
                    spamWarningView = (SpamWarningView) inflater.inflate(
                            R.layout.conversation_message_spam_warning, this, false);
                    extraContainer.addView(spamWarningView);
                }

                final SpamWarningView warningView = spamWarningView;
                final Address phishAddress = Address.getEmailAddress(messageDetails.from);

                warningView.setVisibility(View.VISIBLE);

                String senderAddress = phishAddress.mAddress;
                final String senderDomain = senderAddress.substring(senderAddress.indexOf('@') + 1);
                // The warning string is a format taking the address then the domain, and the
                // result is parsed as HTML.
                warningView.spamWarningText.setText(Utils
                        .fromHtml(String.format(messageDetails.spamWarningString, senderAddress,
                                senderDomain)));
                // Level 2 uses the high warning colour and red icon; every other level uses the
                // low colour and plain icon.
                switch (messageDetails.spamWarningLevel) {
                    case 2:
                        warningView.spamWarningText.setTextColor(warningView.highWarningColor);
                        warningView.spamWarningIcon.setImageResource(R.drawable.ic_warning_red_24dp);
                        break;
                    case 1:
                        // Intentional fall-through
                    default:
                        warningView.spamWarningText.setTextColor(warningView.lowWarningColor);
                        warningView.spamWarningIcon.setImageResource(R.drawable.ic_warning_24dp);
                }

                // Link type 0 hides the link, 1 shows "see more", 2 shows the phishing variant;
                // other values leave the link as a previous message set it.
                switch (messageDetails.spamLinkType) {
                    case 0: {
                        warningView.spamWarningLink.setVisibility(View.GONE);
                        // No See More link.
                        break;
                    }
                    case 1: {
                        warningView.spamWarningLink.setVisibility(View.VISIBLE);
                        warningView.spamWarningLink.setText(R.string.see_more);
                        break;
                    }
                    case 2: {
                        warningView.spamWarningLink.setVisibility(View.VISIBLE);
                        warningView.spamWarningLink.setText(R.string.see_more_phishing);
                        break;
                    }
                }
            }

            // Without an image prompt the details button is hidden; with one, it starts at the
            // details step unless details were opened before.
            if (showImagePrompt) {
                // If the details have been open once, keep them open.
                if (messageHeaderItem.detailsExpanded) {
                    showImagesButton(true);
                } else {
                    showDetailsButton();
                }
            } else {
                hideDetailsButton();
            }

            // The invite view follows whether the message has an invite.
            if (message.hasCalendarInvite()) {
                showInvite();
            } else {
                hideInvite();
            }
        }
    }

    /**
     * Change the visibility of the calendar view depending on whether we have an invite for it.
     *
     * @param visibility
     */
    public void setCalendarViewVisiblity(int visibility) {
        // Any visibility other than GONE shows the invite only when the message has one, so a
        // message must be bound.
        if (visibility == View.GONE || !message.hasCalendarInvite()) {
            hideInvite();
        } else {
            showInvite();
        }
    }

    /**
     * Hide the calendar view
     */
    private void hideInvite() {
        // Nothing to hide before the first inflation.
        if (messageInviteView != null) {
            messageInviteView.setVisibility(GONE);
        }
    }

    /**
     * Show the calendar view
     */
    private void showInvite() {
        // Inflated once and added to the extra container; later calls reuse it.
        if (messageInviteView == null) {
            messageInviteView =
                    (MessageInviteView) inflater.inflate(R.layout.conversation_message_calendar_invite,
                            this, false);
            extraContainer.addView(messageInviteView);
        }
        final MessageInviteView inviteView = messageInviteView;

        // Set invite data from message
        inviteView.message = message;
        // When the packed meeting data is null or empty the parsing below is skipped and the view
        // keeps the text shown for any earlier message.
        inviteView.meetingInfo = inviteView.message.meetingInfo;

        // Parsing and displaying calendar data
        if (inviteView.meetingInfo != null && inviteView.meetingInfo.length() > 0) {
            // Values are parsed from the packed string only when the PackedString has not parsed
            // them yet.
            final PackedString packedInfo = new PackedString(inviteView.meetingInfo);
            if (packedInfo.values == null) {
                packedInfo.values = PackedString.parseValues(packedInfo.packed);
            }
            // Copies the parsed values into a new map for the lookups below.
            final Map map = new HashMap<>(packedInfo.values);

            // A missing LOC key shows an empty location.
            inviteView.location = (String) map.get("LOC");
            inviteView.location = inviteView.location == null ? "" : inviteView.location;
            inviteView.locationView.setText(inviteView.location);

            TimeZone timeZone = null;
            final String start = (String) map.get("DTSTART");
            final String end = (String) map.get("DTEND");
            // Only the exact value "1" marks an all-day event.
            final boolean allDay = "1".equals(map.get("ALLDAY"));
            if (map.containsKey("TIMEZONE")) {
                timeZone = TimeZone.getTimeZone((String) map.get("TIMEZONE"));
            }
            if (allDay && timeZone != null) {
                Utility.parseAllDayDateTime(start, timeZone);
                Utility.parseAllDayDateTime(end, timeZone);
            } else {
                Utility.parseDateTime(start);
                Utility.parseDateTime(end);
            }

            // Keeps the first 19 characters of the raw value, trims them and replaces each 'T'
            // with a space; DTSTART and DTEND must be present and at least 19 characters long, or
            // this throws.
            inviteView.startText = ((String) map.get("DTSTART")).substring(0, 19).trim()
                    .replace("T", " ");
            inviteView.endText = ((String) map.get("DTEND")).substring(0, 19).trim()
                    .replace("T", " ");

            // The converted text must be a decimal number for Long.parseLong, and the same text
            // feeds the date formatter.
            final String startMillisText = MessageInviteView.toMillisText(inviteView.startText);
            inviteView.startMillis = Long.parseLong(startMillisText);
            final String startDate = MessageInviteView.formatDate(startMillisText);
            final String startDay = inviteView.formatDayOfWeek(inviteView.startMillis);
            final String startTime = inviteView.formatTime(inviteView.startMillis);
            // Builds "date(day)time - " and then the end part, so a same-day event reads like
            // "D(Day)T1 - T2" and a multi-day one like "D1(Day1)T1 - D2(Day2)T2".
            final StringBuilder when = new StringBuilder(startDate);
            when.append("(");
            when.append(startDay);
            when.append(")");
            when.append(startTime);
            when.append(" - ");

            final String endMillisText = MessageInviteView.toMillisText(inviteView.endText);
            inviteView.endMillis = Long.parseLong(endMillisText);
            final String endDate = MessageInviteView.formatDate(endMillisText);
            // The end date is only shown when it differs from the start date.
            if (!MessageInviteView.isSameDate(startDate, endDate)) {
                final String endDay = inviteView.formatDayOfWeek(inviteView.endMillis);
                when.append(endDate);
                when.append("(");
                when.append(endDay);
                when.append(")");
            }
            // The end time is added in both cases.
            when.append(inviteView.formatTime(inviteView.endMillis));
            inviteView.timeView.setText(when.toString());

            // To addresses are added each time; Cc and Bcc only when their arrays are non-empty.
            inviteView.attendees = new StringBuilder();
            inviteView.recipients = inviteView.message.getParsedRecipients();
            inviteView.ccRecipients = inviteView.message.getParsedCcRecipients();
            inviteView.bccRecipients = inviteView.message.getParsedBccRecipients();
            Utils.appendAddresses(inviteView.attendees, inviteView.recipients);
            if (inviteView.ccRecipients.length > 0) {
                Utils.appendAddresses(inviteView.attendees, inviteView.ccRecipients);
            }
            if (inviteView.bccRecipients.length > 0) {
                Utils.appendAddresses(inviteView.attendees, inviteView.bccRecipients);
            }
            // Drop the trailing separator.
            final int length = inviteView.attendees.length();
            // With no addresses the attendees view keeps its earlier text.
            if (length > 0) {
                inviteView.attendeesView.setText(
                        inviteView.attendees.toString().substring(0, length - 1));
            }
        }

        // Shown even when there was no meeting data to parse.
        messageInviteView.setVisibility(VISIBLE);
    }

    /**
     * Takes effect the next time detail visibility is updated or a details tap is handled; nothing
     * is redrawn here.
     */
    public void setViewOnlyMode(boolean isViewOnly) {
        this.viewOnlyMode = isViewOnly;
    }

    /**
     * Only header-container taps read this flag.
     */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    /**
     * Measures the height before flipping recipient collapse, reports any new height through
     * updateHeight, then passes the new recipient state and the old height to onExpandedChanged.
     */
    public final void toggleExpanded() {
        final int start = measureHeight();

        setRecipientsExpanded(!recipientsExpanded);

        updateHeight(null);

        if (callbacks != null) {
            callbacks.onExpandedChanged(messageHeaderItem, recipientsExpanded, start);
        }
    }

    /**
     * Sums the collapsed line counts of the four recipient views, counting From as at least one
     * line; From 0 and To 2 give 3.
     */
    private int countRecipientLines() {
        int numRecipientLines = 0;
        for (MessageDetailRecipientView v : recipientViews) {
            numRecipientLines += v.getCollapsedLineCount();
        }
        // Count at least one line for the first recipient row.
        if (fromRecipients.getCollapsedLineCount() == 0) {
            numRecipientLines++;
        }
        return numRecipientLines;
    }

    /**
     * We limit the number of lines we display for the recipients while collapsed. If the number
     * of lines is exceeded, the last visible set of recipients gets an overflow view that expands
     * the recipients when tapped.
     */
    private void setRecipientsExpanded(boolean expanded) {
        // Created on each call and attached only to the overflow marker added below.
        final View.OnClickListener expansionToggler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpanded();
            }
        };

        if (expanded) {
            showAllRows();

            // The collapse indicator appears once the expanded recipients span 7 or more lines;
            // below that it is INVISIBLE so the layout keeps its space.
            if (countRecipientLines() >= MAX_EXPANDED_RECIPIENT_LINES) {
                collapseIndicator.setVisibility(View.VISIBLE);
            } else {
                collapseIndicator.setVisibility(View.INVISIBLE);
            }
            recipientsExpanded = true;

        } else {
            int numLines = countRecipientLines();
            // Fewer than 7 lines fall through to showAllRows, so there is no trimming and no
            // marker.
            if (numLines >= MAX_EXPANDED_RECIPIENT_LINES) {
                // Collapsing only starts once the recipients reach 7 lines. Rows are trimmed from
                // Bcc back towards From until at most 5 lines remain. A row is hidden whole if
                // the lines left without it would still be more than 5; otherwise only the overage
                // is cut from it. With From 3, To 4 and the rest 0, the total is 7: Bcc and Cc
                // get maxLines 0, then To has 7 - 4 = 3, which is not more than 5, so it is cut by
                // 7 - 5 = 2 to maxLines 2. That leaves 3 + 2 = 5 lines.
                for (int i = recipientViews.size() - 1; i >= 0; i--) {
                    MessageDetailRecipientView recipView = (MessageDetailRecipientView) recipientViews.get(i);
                    int lines = recipView.getCollapsedLineCount();
                    if ((numLines - lines) > MAX_COLLAPSED_RECIPIENT_LINES) {
                        recipView.setMaxLines(0);
                        numLines -= lines;
                    } else {
                        int overage = numLines - MAX_COLLAPSED_RECIPIENT_LINES;
                        recipView.setMaxLines(lines - overage);
                        numLines -= overage;
                    }
                    if (numLines <= MAX_COLLAPSED_RECIPIENT_LINES) {
                        break;
                    }
                }

                // The last set of recipients with maxLines > 0 needs to show
                // "..."
                boolean overflowAdded = false;
                for (int i = recipientViews.size() - 1; i >= 0; i--) {
                    MessageDetailRecipientView recipView = (MessageDetailRecipientView) recipientViews.get(i);
                    // Walking back from Bcc, only the first view still allowed lines gets the
                    // marker; a marker is inflated once per view and kept, and every other view
                    // loses its marker.
                    if (!overflowAdded && recipView.maxLines > 0) {
                        if (recipView.overflowView == null) {
                            recipView.setOverflowView(LayoutInflater.from(recipView.getContext())
                                    .inflate(R.layout.recipient_overflow, recipView, false));
                        }
                        if (recipView.overflowView != null) {
                            // Tapping the marker expands the recipients through toggleExpanded.
                            recipView.overflowView.setOnClickListener(expansionToggler);
                        }
                        overflowAdded = true;
                    } else {
                        recipView.setOverflowView(null);
                    }
                }

            } else {
                showAllRows();
            }
            // The indicator is never shown while collapsed.
            collapseIndicator.setVisibility(View.INVISIBLE);
            recipientsExpanded = false;
        }
        // The requested state is stored on the item so a rebind restores it.
        if (messageHeaderItem != null) {
            messageHeaderItem.recipientsExpanded = expanded;
        }
    }

    private void showAllRows() {
        // The From view has no line limit to reset here. The others lose any collapse limits and
        // overflow markers.
        toRecipients.setMaxLines(Integer.MAX_VALUE);
        ccRecipients.setMaxLines(Integer.MAX_VALUE);
        bccRecipients.setMaxLines(Integer.MAX_VALUE);

        toggleRowA.setVisibility(View.VISIBLE);
        toggleRowB.setVisibility(View.VISIBLE);
        toggleRowC.setVisibility(View.VISIBLE);

        toRecipients.setOverflowView(null);
        ccRecipients.setOverflowView(null);
        bccRecipients.setOverflowView(null);
    }

    /**
     * Shows the row when the recipient view has at least one line and hides it otherwise; returns
     * true only when this changed the row's visibility, which tells onMeasure to measure again.
     */
    private static boolean updateRowVisibility(
            MessageDetailRecipientView input,
            View row) {
        final int visibility = row.getVisibility();

        if (input.lineCount > 0) {
            row.setVisibility(View.VISIBLE);
        } else {
            row.setVisibility(View.GONE);
        }
        return visibility != row.getVisibility();
    }

    /**
     * Hides the To/Cc/Bcc rows that have no lines. If any visibility changes, we return
     * true.
     */
    private boolean updateCcBccVisibility() {
        // Every row is updated, since |= does not short-circuit; one change is enough to return
        // true.
        boolean changed = false;

        changed |= updateRowVisibility(toRecipients, toggleRowA);
        changed |= updateRowVisibility(ccRecipients, toggleRowB);
        changed |= updateRowVisibility(bccRecipients, toggleRowC);

        return changed;
    }

    /**
     * Container for calendar invite data
     */
    private MessageInviteView messageInviteView;

    /**
     * Does nothing before the button is first inflated.
     */
    private void hideDetailsButton() {
        if (showDetailsButton != null) {
            showDetailsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Inflated once, added to the extra container and wired to this view's click handler; tag 1
     * makes the next tap request details.
     */
    private void showDetailsButton() {
        if (showDetailsButton == null) {
            showDetailsButton = (TextView) inflater.inflate(
                    R.layout.conversation_message_details_header, this, false);
            extraContainer.addView(showDetailsButton);
            showDetailsButton.setOnClickListener(this);
        }

        showDetailsButton.setVisibility(View.VISIBLE);
        showDetailsButton.setText(R.string.message_details);
        showDetailsButton.setTag(1);
    }

    /**
     * With true, as during binding, showDetailsButton first inflates or shows the button and no
     * height is reported; with false, as after a details tap, the button already exists and the
     * height change is reported. Tag 2 makes the next tap allow images.
     */
    private void showImagesButton(boolean explicitlyHidden) {
        if (explicitlyHidden) {
            showDetailsButton();
        }

        showDetailsButton.setText(R.string.message_show_pictures);
        showDetailsButton.setTag(2);

        if (!explicitlyHidden) {
            updateHeight(null);
        }
    }

    /**
     * Hide the spam warning.
     */
    private void hideSpamWarning() {
        // Does nothing before the warning is first inflated.
        if (spamWarningView != null) {
            spamWarningView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns HTML-like text into a short plain snippet: tags are dropped, a few entities decoded,
     * whitespace runs collapsed to one space, and reading stops once 100 characters are built; a
     * null or empty input gives null. For "a  <b>x</b> &amp; y" the result is "a x & y".
     */
    @VisibleForTesting
    static String makeSnippet(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        final int MAX_SNIPPET_LENGTH = 100;
        final StringBuilder sb = new StringBuilder(MAX_SNIPPET_LENGTH);
        final StringReader reader = new StringReader(s);
        try {
            while (true) {
                int value = reader.read();
                // The length is checked before each character, so the last step can carry the
                // result past 100, for example when an unknown entity is appended whole.
                if (value == -1 || sb.length() >= MAX_SNIPPET_LENGTH) {
                    break;
                } else if (Character.isWhitespace(value)) {
                    sb.append(' ');
                    while (Character.isWhitespace(value)) {
                        value = reader.read();
                    }
                    if (value == -1) {
                        break;
                    }
                }

                final char c = (char) value;
                // An unterminated tag ends the snippet with what was built so far.
                if (c == '<') {
                    // Skip everything until an end of HTML tag is reached.
                    while (true) {
                        int n = reader.read();
                        if (n == -1) {
                            return sb.toString();
                        } else if (n == '>') {
                            break;
                        }
                    }
                } else if (c == '&') {
                    // Entity text runs up to ';' or the end of input, so an '&' with no later ';'
                    // takes the rest of the string as its entity.
                    final StringBuilder entitySb = new StringBuilder();
                    int n;
                    while ((n = reader.read()) != -1) {
                        if (n == ';') {
                            break;
                        }
                        entitySb.append((char) n);
                    }
                    final String entity = entitySb.toString();
                    if ("nbsp".equals(entity)) {
                        sb.append(' ');
                    } else if ("lt".equals(entity)) {
                        sb.append('<');
                    } else if ("gt".equals(entity)) {
                        sb.append('>');
                    } else if ("amp".equals(entity)) {
                        sb.append('&');
                    } else if ("quot".equals(entity)) {
                        sb.append('"');
                    } else if ("apos".equals(entity) || "#39".equals(entity)) {
                        sb.append('\'');
                    } else {
                        // Unknown entities are kept as written, so "&copy;" stays "&copy;", with
                        // the ';' only if one was read.
                        sb.append('&').append(entity);
                        if (n == ';') {
                            sb.append(';');
                        }
                    }
                    // The entity reached the end of input, so the snippet is complete.
                    if (n == -1) {
                        break;
                    }
                } else {
                    sb.append(c);
                }
            }
        } catch (IOException e) {
            LogUtils.e(logTag, e, "Really? IOException while reading a freaking string?!? ");
        }
        return sb.toString();
    }

    /**
     * Times the standard layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        new Timer();
        Timer.startTiming();
        super.onLayout(changed, l, t, r, b);
        Timer.stopTiming();
    }

    /**
     * Measures until the height settles, hides empty To, Cc and Bcc rows, and reports the final
     * height through updateHeight.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        new Timer();

        // Height from the previous pass; the loop below compares against it.
        int oldHeight = getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newHeight = getMeasuredHeight();

        // The recipient line counts may change with the measured width; re-measure until the
        // height is stable.
        while (newHeight != oldHeight) {
            oldHeight = newHeight;
            // Reapplying the collapse at the new width can change line counts, so another measure
            // follows.
            setRecipientsExpanded(recipientsExpanded);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            newHeight = getMeasuredHeight();
        }

        boolean changed = false;

        // Row visibility uses the line counts from the settled measure; any change needs one more
        // pass.
        changed |= updateCcBccVisibility();

        if (changed) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        // Only a height differing from the item's stored one reaches the callbacks.
        updateHeight(getMeasuredHeight());
        // Nested measures from measureHeight leave the timer running for the outer pass.
        if (!measuringHeight) {
            Timer.stopTiming();
        }
    }

    /**
     * Events the owner receives: measured and changed heights, expansion changes with the height
     * before, requests for details and for the quoted text used in forwards, and the sender whose
     * images were allowed.
     */
    public interface MessageHeaderViewCallbacks {
        void onHeightMeasured(ConversationViewAdapter$MessageHeaderItem headerItem, int totalHeight, int topBorderHeight,
                int bottomBorderHeight);
        void onExpandedChanged(ConversationViewAdapter$MessageHeaderItem headerItem, boolean isExpanded,
                int heightBefore);
        void onDetailsRequested(Message msg);
        String getQuotedText(Message msg);
        void onHeightChanged(ConversationViewAdapter$MessageHeaderItem headerItem, int newHeight);
        void onSenderImagesAllowed(String detailsSenderEmail);
    }

    /**
     * Needs all four recipient views; also runs on each contact update.
     */
    public final void refreshRecipients() {
        fromRecipients.refreshRecipientLabels();
        toRecipients.refreshRecipientLabels();
        ccRecipients.refreshRecipientLabels();
        bccRecipients.refreshRecipientLabels();
    }

    /**
     * Looked up in onFinishInflate; its selected state mirrors the message's star and flips on
     * tap.
     */
    public ImageView starView;
    /**
     * Registered on the four recipient views during binding; any contact update refreshes all
     * recipient labels.
     */
    private SpecialContactsHelper$OnContactUpdateListener contactUpdateListener =
            new SpecialContactsHelper$OnContactUpdateListener() {
        @Override
        public final void onContactUpdated() {
            refreshRecipients();
        }
    };
}
