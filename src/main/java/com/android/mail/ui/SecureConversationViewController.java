/*
 * Drives a single-message view for a fragment that supplies its dependencies through the callbacks
 * interface. onCreateView inflates and wires the views. onActivityCreated then binds them to the
 * host activity and controller and starts the loader. renderMessage fills the header, both bars
 * and the attachments from one header item and loads the quoted body into the web view. A message
 * with no HTML or text body but with a server id triggers a provider call to fetch the body, made
 * once per message id. Of the header callbacks, only quoted text and sender-image permission do
 * work here.
 */
package com.android.mail.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.email.provider.EmailProvider;
import com.android.mail.R;
import com.android.mail.browse.ConversationFooterView;
import com.android.mail.browse.ConversationHeaderView;
import com.android.mail.browse.ConversationMessage;
import com.android.mail.browse.ConversationViewAdapter;
import com.android.mail.browse.ConversationViewAdapter$MessageHeaderItem;
import com.android.mail.browse.MessageFooterView;
import com.android.mail.browse.MessageHeaderView;
import com.android.mail.compose.QuotedTextView;
import com.android.mail.preferences.MailPrefs;
import com.android.mail.providers.Message;

/**
 * Shows one message: the bar with back, calendar and delete, the message's header, its body in a
 * web view and the bar of reply, forward, read and move. A message whose body is not on the
 * device yet gets it from its server first.
 */
public class SecureConversationViewController implements
        MessageHeaderView.MessageHeaderViewCallbacks {
    private final SecureConversationViewControllerCallbacks callbacks;
    public MessageHeaderView messageHeaderView;
    public ConversationHeaderView conversationHeaderView;
    public ConversationFooterView conversationFooterView;
    /** The message's attachments. */
    public MessageFooterView messageFooterView;
    public WebView webView;
    public ConversationMessage message;
    /**
     * Remembers which message's body was last requested, so re-rendering that message does not ask
     * again.
     */
    private long bodyRequestedFor = -1;

    public SecureConversationViewController(SecureConversationViewControllerCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.secure_conversation_view, container, false);
        conversationHeaderView = (ConversationHeaderView) root.findViewById(R.id.conversation_bar);
        conversationFooterView =
                (ConversationFooterView) root.findViewById(R.id.conversation_footer_bar);
        messageHeaderView = (MessageHeaderView) root.findViewById(R.id.conversation_header_holder);
        webView = (WebView) root.findViewById(R.id.webview);
        messageFooterView = (MessageFooterView) root.findViewById(R.id.conversation_footer_holder);
        webView.setWebViewClient(callbacks.getWebViewClient());
        messageHeaderView.setContactInfoSource(callbacks.getContactInfoSource());
        messageHeaderView.setCallbacks(this);
        // The single message's header is always shown in full and cannot collapse.
        messageHeaderView.setExpandable(false);
        // These buttons sit in the root layout, but the message header view handles their clicks.
        root.findViewById(R.id.compose_button).setOnClickListener(messageHeaderView);
        root.findViewById(R.id.overflow_button).setOnClickListener(messageHeaderView);
        callbacks.configureMessageHeader(messageHeaderView);
        return root;
    }

    public void onActivityCreated() {
        Fragment fragment = callbacks.getFragment();
        Activity host = fragment.getActivity();
        // Under any other host, the bars get null as their activity.
        MailActivity activity = host instanceof MailActivity ? (MailActivity) host : null;
        AbstractActivityController controller = AbstractActivityController.fromFragment(fragment);
        messageHeaderView.setActivity(host);
        if (controller == null) {
            // Another host (the .eml viewer) has no conversation for the bars to act on.
            conversationHeaderView.setVisibility(View.GONE);
            conversationFooterView.setVisibility(View.GONE);
        }
        messageHeaderView.setAccountController(callbacks.getAccountController(),
                callbacks.getAddressMap());
        conversationHeaderView.activity = activity;
        conversationHeaderView.activityController = controller;
        conversationFooterView.activity = activity;
        conversationFooterView.activityController = controller;
        conversationFooterView.setCallbacks(null, callbacks.getAccountController());
        messageFooterView.setManagers(fragment.getLoaderManager(), fragment.getFragmentManager());
        callbacks.startContactLoader();
    }

    public void renderMessage(ConversationMessage message) {
        this.message = message;
        // The |= keeps the message's own flag and adds the global preference, so the preference
        // can turn images on but never off.
        message.alwaysShowImages |= MailPrefs.get(webView.getContext()).getShowPictures();
        // One header item feeds the message header, the conversation bar, the footer bar and the
        // attachments.
        ConversationViewAdapter$MessageHeaderItem item = new ConversationViewAdapter()
                .newMessageHeaderItem(message, DateUtils.formatDateTime(webView.getContext(),
                        message.dateReceivedMs, DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH));
        messageHeaderView.setHeaderItem(item, false);
        messageHeaderView.setMessageDetailsVisibility(
                callbacks.shouldHideDetails() ? View.GONE : View.VISIBLE);
        messageHeaderView.findViewById(R.id.compose_button)
                .setVisibility(message.draftType != 0 ? View.VISIBLE : View.GONE);
        // The conversation bar gets the item only when there is a controller; without one it was
        // hidden in onActivityCreated.
        if (conversationHeaderView.activityController != null) {
            conversationHeaderView.setHeaderItem(item);
        }
        conversationFooterView.setHeaderItem(item);
        messageFooterView.bindMessage(item, callbacks.getAccountController().getAccount().uri, false);
        // The server is asked only when neither body is on the device and the message has a server
        // id to ask with.
        if (message.bodyHtml == null && message.bodyText == null && message.serverId != null) {
            fetchBody(message);
        }
        // Network images stay blocked unless the message may show them; onSenderImagesAllowed
        // lifts the block later.
        webView.getSettings().setBlockNetworkImage(!message.alwaysShowImages);
        // Loads whatever body is present now, possibly none, before any fetched body arrives.
        webView.loadDataWithBaseURL(callbacks.getLoadUrl(), QuotedTextView.getQuotedBody(message),
                "text/html", "utf-8", null);
    }

    /** Asks the provider, once, for the body from the server; the new body reloads the message. */
    private void fetchBody(final Message message) {
        if (bodyRequestedFor == message.id) {
            return;
        }
        bodyRequestedFor = message.id;
        final android.content.ContentResolver resolver =
                webView.getContext().getContentResolver();
        // Runs the provider call on a pool thread to keep it off the main thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                resolver.call(EmailProvider.uiUri("uimessage", message.id), "load_body",
                        Long.toString(message.id), null);
            }
        });
    }

    public void onPageFinished() {
    }

    @Override
    public void onHeightMeasured(ConversationViewAdapter$MessageHeaderItem headerItem,
            int totalHeight, int topBorderHeight, int bottomBorderHeight) {
    }

    @Override
    public void onExpandedChanged(ConversationViewAdapter$MessageHeaderItem headerItem,
            boolean isExpanded, int heightBefore) {
    }

    @Override
    public void onDetailsRequested(Message msg) {
    }

    @Override
    public String getQuotedText(Message msg) {
        // The same quoted body that is loaded into the web view.
        return QuotedTextView.getQuotedBody(msg);
    }

    @Override
    public void onHeightChanged(ConversationViewAdapter$MessageHeaderItem headerItem,
            int newHeight) {
    }

    /** The sender's pictures may be shown: the body is loaded again with them. */
    @Override
    public void onSenderImagesAllowed(String detailsSenderEmail) {
        // The setting applies to the next load, so the body is loaded again right after.
        webView.getSettings().setBlockNetworkImage(false);
        webView.loadDataWithBaseURL(callbacks.getLoadUrl(), QuotedTextView.getQuotedBody(message),
                "text/html", "utf-8", null);
    }
}
