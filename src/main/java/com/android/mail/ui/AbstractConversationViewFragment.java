package com.android.mail.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.android.mail.browse.ConversationAccountController;
import com.android.mail.browse.ConversationViewHeader$ConversationViewHeaderCallbacks;
import com.android.mail.browse.MessageCursor;
import com.android.mail.browse.MessageCursor$ConversationController;
import com.android.mail.providers.Account;
import com.android.mail.providers.Address;
import com.android.mail.providers.Conversation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A conversation shown in the controller's conversation container: the account and conversation
 * it was made for, the cursor of its messages, and whether the user sees it.
 */
public abstract class AbstractConversationViewFragment extends Fragment implements
        ConversationViewHeader$ConversationViewHeaderCallbacks, ConversationAccountController,
        MessageCursor$ConversationController {
    private static final String ARG_ACCOUNT = "account";
    private static final String ARG_CONVERSATION = "conversation";

    protected Account mAccount;
    protected Conversation mConversation;
    protected MailActivity mActivity;
    protected Context mContext;
    protected boolean mUserVisible;
    /** Addresses as parsed once for this conversation, by their raw text. */
    protected final Map<String, Address> mAddressCache =
            Collections.synchronizedMap(new HashMap<String, Address>());
    protected String mBaseUri;
    protected final ConversationViewState mViewState = new ConversationViewState();
    protected MessageCursor mCursor;
    protected AbstractConversationWebViewClient mWebViewClient;
    protected final AbstractConversationViewFragment$MessageLoaderCallbacks mMessageLoaderCallbacks =
            new AbstractConversationViewFragment$MessageLoaderCallbacks(this);
    private ContactLoaderCallbacks mContactLoaderCallbacks;
    /** Set once the user marks the conversation unread, so that seeing it keeps it unread. */
    private boolean mSuppressMarkingViewed;

    public static Bundle makeArguments(Account account, Conversation conversation) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_ACCOUNT, account);
        args.putParcelable(ARG_CONVERSATION, conversation);
        return args;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Null in another host (the .eml viewer), which has no mail screen.
        mActivity = activity instanceof MailActivity ? (MailActivity) activity : null;
        mContext = activity.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        args.setClassLoader(Account.class.getClassLoader());
        mAccount = args.getParcelable(ARG_ACCOUNT);
        mConversation = args.getParcelable(ARG_CONVERSATION);
        // The .eml viewer shows a message of no conversation.
        mBaseUri = mConversation == null ? null
                : "x-thread://" + mAccount.getAccountId() + "/" + mConversation.id;
    }

    @Override
    public void onResume() {
        super.onResume();
        mUserVisible = true;
        onConversationVisible();
    }

    @Override
    public void onPause() {
        mUserVisible = false;
        super.onPause();
    }

    @Override
    public void onDetach() {
        mActivity = null;
        super.onDetach();
    }

    @Override
    public Account getAccount() {
        return mAccount;
    }

    @Override
    public Conversation getConversation() {
        return mConversation;
    }

    @Override
    public ConversationUpdater getConversationUpdater() {
        return AbstractActivityController.fromFragment(this);
    }

    @Override
    public MessageCursor getMessageCursor() {
        return mCursor;
    }

    ConversationListCallbacks getListController() {
        return AbstractActivityController.fromFragment(this);
    }

    protected ContactLoaderCallbacks getContactLoaderCallbacks() {
        if (mContactLoaderCallbacks == null) {
            mContactLoaderCallbacks = new ContactLoaderCallbacks(mContext, this::onContactsLoaded);
        }
        return mContactLoaderCallbacks;
    }

    /** The senders' contacts are known: the view reads its labels again. */
    protected void onContactsLoaded() {
    }

    /** The conversation is read once the user has seen it. */
    protected void onConversationSeen() {
        if (mConversation != null && !mConversation.read && !mSuppressMarkingViewed) {
            mConversation.read = true;
            getConversationUpdater().markConversationsRead(
                    Collections.singletonList(mConversation), true, true);
        }
    }

    /** The user wants the conversation unread: seeing it does not mark it read again. */
    protected void markConversationUnread() {
        mConversation.read = false;
        mSuppressMarkingViewed = true;
    }

    public abstract void onAccountChanged(Account oldAccount, Account newAccount);

    public abstract void onConversationVisible();

    protected abstract void onCursorLoaded(MessageCursor cursor, MessageCursor oldCursor,
            int oldCursorType);
}
