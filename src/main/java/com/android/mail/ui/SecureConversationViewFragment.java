package com.android.mail.ui;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.mail.ContactInfoSource;
import com.android.mail.R;
import com.android.mail.browse.ConversationAccountController;
import com.android.mail.browse.ConversationHeaderView;
import com.android.mail.browse.ConversationMessage;
import com.android.mail.browse.ConversationViewHeader;
import com.android.mail.browse.MessageCursor;
import com.android.mail.browse.MessageHeaderView;
import com.android.mail.providers.Account;
import com.android.mail.providers.Conversation;
import com.android.mail.utils.LogTag;
import com.android.mail.utils.LogUtils;

import java.util.HashSet;
import java.util.Map;

/**
 * Fragment that controls a secure conversation.
 */
public class SecureConversationViewFragment extends AbstractConversationViewFragment implements
        SecureConversationViewControllerCallbacks {

    static final String logTag = LogTag.getTag();

    public SecureConversationViewController controller;
    /**
     * Bound to the looper of the thread that creates the fragment; the close animation posts its
     * delayed cleanup here.
     */
    final Handler mHandler = new Handler();

    /**
     * Taken from the parent fragment's view. The close animation scales, fades and moves it, and
     * the cleanup task restores it.
     */
    FrameLayout fragmentContainer;

    /** The bar over the message, the container's place before the delete animation, its action. */
    public ConversationHeaderView headerView;
    public float animatedViewX;
    public float animatedViewY;
    public int pendingActionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both are built in onCreate because onCreateView delegates to the controller and
        // getWebViewClient returns this client.
        mWebViewClient = new SecureConversationViewFragment$SecureConversationWebViewClient(this, mAccount);

        controller = new SecureConversationViewController(this);

        // Taken from the parent fragment's view, which must exist; null without a parent (the .eml
        // viewer).
        fragmentContainer = getParentFragment() == null ? null
                : (FrameLayout) getParentFragment().getView().findViewById(R.id.conversation_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first.
        controller.messageHeaderView.refreshRecipients();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The controller owns the view hierarchy; the fragment only forwards.
        return controller.onCreateView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        final Activity activity = getActivity();
        // Skips controller setup when the activity is gone or finishing.
        if (activity != null && !activity.isFinishing()) {
            controller.onActivityCreated();
        }
    }

    @Override
    public final ContactInfoSource getContactInfoSource() {
        return super.getContactLoaderCallbacks();
    }

    @Override
    public final Fragment getFragment() {
        return this;
    }

    @Override
    public final AbstractConversationWebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    @Override
    public final void configureHeader(ConversationViewHeader header) {
        header.setCallbacks(this, this);
        header.setFolders(mConversation);
        header.setSubject(mConversation.subject);
    }

    @Override
    public final boolean isConversationVisible() {
        return mUserVisible;
    }

    @Override
    public final ConversationAccountController getAccountController() {
        return this;
    }

    @Override
    public final Map getAddressMap() {
        return mAddressCache;
    }

    @Override
    public final void configureMessageHeader(MessageHeaderView header) {
        if (mActivity != null) {
            header.setVeiledMatcher(mActivity.getAccountController(this).getVeiledAddressMatcher());
        }
    }

    @Override
    public final void startContactLoader() {
        if (mConversation != null) {
            getLoaderManager().initLoader(0, null, mMessageLoaderCallbacks);
        }
    }

    @Override
    public final String getLoadUrl() {
        return mBaseUri;
    }

    @Override
    public final boolean shouldHideDetails() {
        return false;
    }

    @Override
    public final Uri getConversationUri() {
        return mAccount.uri;
    }

    @Override
    public final void markConversationUnread() {
        super.markConversationUnread();
        final ControllableActivity activity = (ControllableActivity) getActivity();
        final ConversationMessage msg = controller.message;
        if (activity == null || mConversation == null || msg == null) {
            LogUtils.e(logTag, "ignoring markUnread for conv=%s",
                    mConversation != null ? mConversation.id : 0L);
            return;
        }
        final HashSet messageUris = new HashSet();
        messageUris.add(msg.uri);
        activity.getConversationUpdater(this).markConversationMessagesUnread(mConversation, messageUris,
                mViewState.conversationInfo);
    }

    @Override
    public final void onAccountChanged(Account oldAccount, Account newAccount) {
        // Re-render the cursor.
        renderCursor(mCursor, 0);
    }

    @Override
    public final void onConversationVisible() {
        // The conversation counts as seen only while attached and visible to the user.
        if (mActivity != null && mUserVisible) {
            onConversationSeen();
        }
    }

    @Override
    protected final void onCursorLoaded(MessageCursor cursor, MessageCursor passedOldCursor,
            int passedOldCursorType) {
        renderCursor(cursor, passedOldCursorType);
    }

    /**
     * Renders the first message of the cursor. A null or unloaded cursor only logs, and nothing
     * renders while the activity is absent or finishing.
     */
    private void renderCursor(MessageCursor cursor, int cursorType) {
        if (cursor == null || !cursor.isLoaded()) {
            LogUtils.d(logTag, "CONV RENDER: existing cursor is null, rendering from scratch");
        } else {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            try {
                // The cursor may be closed
                boolean ret = cursor.moveToFirst();
                if (!ret) {
                    LogUtils.wtf(logTag, "unable to open message cursor");
                    return;
                }
            } catch (IllegalStateException e) {
                // The toast appears only when the current conversation's position equals
                // cursorType, and only once per fragment because the toast field is never cleared.
                Conversation conv = getListController().getCurrentConversation();
                if (conv != null && conv.position == cursorType) {
                    if (toast == null) {
                        toast = Toast.makeText(mContext, R.string.conversation_load_error, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }
            // Reached whether or not moveToFirst threw.
            controller.renderMessage(cursor.getCurrentMessage());
        }
    }

    /**
     * Set once and never reset, which limits the error toast to one per fragment instance.
     */
    private Toast toast;
}
