/*
 * Footer row of a conversation view whose five buttons (mark read, move to folder, reply, reply
 * all, forward) send taps to the compose screens, the read toggle or a folder picker.
 * setHeaderItem supplies the current message, and clearMessage or onDetach drops it; taps are
 * ignored while no message is bound. The owner assigns the public fields activity,
 * activityController and conversationFragment before any tap can be handled. setCallbacks supplies
 * accountController. setChildrenViewClickable lets the header's delete animation switch off all
 * five buttons at once and switch them back on later.
 */
package com.android.mail.browse;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mail.R;
import com.android.mail.compose.ComposeActivity;
import com.android.mail.providers.Account;
import com.android.mail.providers.Conversation;
import com.android.mail.providers.MailAppProvider;
import com.android.mail.ui.AbstractActivityController;
import com.android.mail.ui.ConversationViewFragment;
import com.android.mail.ui.FolderSelectionDialog;
import com.android.mail.ui.MailActivity;
import com.android.mail.utils.AccountUtils;
import com.android.mail.utils.ClickUtil;

public class ConversationFooterView extends LinearLayout implements View.OnClickListener,
ConversationContainer$DetachListener, EmailFooterView {
    /**
     * onClick uses activityController, activity and conversationFragment without null checks, so
     * the owner must assign them before the buttons can be tapped.
     */
    public ConversationViewFragment conversationFragment;
    public AbstractActivityController activityController;
    public ConversationAccountController accountController;
    /**
     * Only resetMarkReadButton checks this for null; setMarkReadView uses it directly.
     */
    public Button markReadButton;
    public TextView label;
    public MailActivity activity;
    /**
     * headerItem is kept so that binding the same item twice can be spotted; message is what every
     * button action works on.
     */
    private ConversationViewAdapter$MessageHeaderItem headerItem;
    private ConversationMessage message;

    public ConversationFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ConversationFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConversationFooterView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The same five ids are listed in onClick and in setChildrenViewClickable, so a new footer
        // button must be added to all three arrays.
        int []childIds = {R.id.footer_markread, R.id.footer_trashfolder, R.id.footer_reply,
                R.id.footer_replyall, R.id.footer_forward};
        bindClickListeners(childIds);
    }

    /**
     * Ids with no matching view are skipped, so a layout without one of the buttons still works.
     * Each view that is found is enabled as well as given the listener, which undoes the disable
     * path of setChildrenViewClickable(false).
     */
    private void bindClickListeners(int []array) {
        final int length = array.length;
        for(int i = 0; i < length; i++) {
            View view = findViewById(array[i]);
            if(view != null) {
                view.setEnabled(true);
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public final void onDetach() {
        clearMessage();
    }


    @Override
    public final void clearMessage() {
        headerItem = null;
        message = null;
    }

    /**
     * Finds the account that owns the message by comparing its account URI string with each known
     * account's URI; the first exact match wins. If the account list is null, the message URI is
     * empty or nothing matches, it falls back to accountController's account, and returns null if
     * accountController is unset.
     */
    private Account getAccountForMessage(ConversationMessage message) {
        Account account = null;
        Account[] accounts = AccountUtils.getAccounts(activity);
        final String messageAccountUri = message.accountUri.toString();
        if (accounts != null && !TextUtils.isEmpty(messageAccountUri)) {
            for (Account account2 : accounts) {
                String account2Uri = account2.uri.toString();
                if (!TextUtils.isEmpty(account2Uri) && TextUtils.equals(account2Uri, messageAccountUri)) {
                    account = account2;
                    break;
                }
            }
        }
        if (account == null) {
            account = this.accountController != null ? this.accountController.getAccount() : null;
        }
        return account;
    }

    @Override
    public final void setHeaderItem(ConversationViewAdapter$MessageHeaderItem item) {
        // Binding the identical item again does nothing. A null item on the first bind throws
        // NullPointerException when the next lines read headerItem.message.
        if (this.headerItem != null && this.headerItem == item) {
            return;
        }

        this.headerItem = item;
        this.message = this.headerItem.message;
        return;
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        // Taps closer together than ClickUtil.DEFAULT_INTERVAL are dropped, and so are taps made
        // before a message is bound.
        if (ClickUtil.isFastClick(ClickUtil.DEFAULT_INTERVAL) || this.message == null) {
            return;
        }
        // Every action needs a current conversation; without one, the tap does nothing.
        if (this.activityController.getCurrentConversation() != null) {

            int []childIds = {R.id.footer_markread, R.id.footer_trashfolder, R.id.footer_reply,
                    R.id.footer_replyall, R.id.footer_forward};
            // Each accepted tap rebinds the listeners, which re-enables all five buttons even if
            // setChildrenViewClickable(false) had disabled them.
            bindClickListeners(childIds);

            // Reply and reply all open the compose screen with the account resolved for the
            // message and apply the open transition. Forward also passes the message's
            // hasAttachments flag but does not override the transition.
            if (id == R.id.footer_reply) {
                ComposeActivity.reply(this.getContext(),
                        this.getAccountForMessage(this.message), this.message);
                this.activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);

            } else {
                if (id == R.id.footer_replyall) {
                    ComposeActivity.replyAll(this.getContext(), this.getAccountForMessage(this.message), this.message);
                    this.activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);

                } else {
                    if (id == R.id.footer_forward) {
                        final Account accountForMessage = this.getAccountForMessage(this.message);
                        final boolean hasAttachments = this.message.hasAttachments;
                        ComposeActivity.forward(this.getContext(), accountForMessage, this.message, hasAttachments);

                    } else {
                        if (id == R.id.footer_markread) {
                            Conversation conv = this.activityController.getCurrentConversation();
                            if (conv != null) {
                                // The background is picked from the read state captured before
                                // toggleReadState runs: read true gives cmh_marked_as_read, read
                                // false gives cmh_mark_as_read.
                                boolean read = conv.read;
                                this.conversationFragment.toggleReadState();
                                view.setBackgroundResource(read ? R.drawable.cmh_marked_as_read
                                        : R.drawable.cmh_mark_as_read);
                            }
                        } else if (id == R.id.footer_trashfolder) {
                            // The picker normally uses the controller's account. When that account
                            // reports capability 4096 and the conversation has a webUri, the
                            // account is instead resolved from that URI.
                            Account account = this.activityController.getAccount();
                            if (this.activityController.getAccount().supportsCapability(4096)) {
                                Uri webUri = this.activityController.getCurrentConversation().webUri;
                                if (webUri != null) {
                                    account = MailAppProvider.getAccountFromUri(webUri);
                                }
                            }

                            // The picker opens for the current conversation only, starting from
                            // the current folder. getInstance may return null, in which case no
                            // dialog is shown.
                            FolderSelectionDialog dialog = FolderSelectionDialog.getInstance(
                                    this.activity,
                                    account,
                                    this.activityController,
                                    Conversation.toCollection(this.activityController.getCurrentConversation()),
                                    false,
                                    this.activityController.getCurrentFolder(),true,false);
                            if (dialog != null) {
                                dialog.show();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only accountController is kept; getAccountForMessage uses it as the fallback account.
     */
    public void setCallbacks(final ConversationViewHeader$ConversationViewHeaderCallbacks callbacks,
            final ConversationAccountController accountController) {
        this.accountController = accountController;
    }

    /**
     * Puts back the cmh_mark_as_read drawable; does nothing if markReadButton was never assigned.
     */
    public final void resetMarkReadButton() {
        if (this.markReadButton != null) {
            this.markReadButton.setBackgroundResource(R.drawable.cmh_mark_as_read);
        }
    }

    /**
     * read false shows cmh_marked_as_read, read true shows cmh_mark_as_read.
     */
    public void setMarkReadView(boolean read) {
        this.markReadButton.setBackgroundResource(
                !read ? R.drawable.cmh_marked_as_read : R.drawable.cmh_mark_as_read);
        return;
    }

    /**
     * Enabling goes through bindClickListeners. Disabling walks the same five ids, disables each
     * view it finds and removes its listener.
     */
    public void setChildrenViewClickable(boolean clickEnable) {
        if (clickEnable) {
            int []childIds = {R.id.footer_markread, R.id.footer_trashfolder, R.id.footer_reply,
                    R.id.footer_replyall, R.id.footer_forward};
            bindClickListeners(childIds);

        } else {
            int [] childIds = {R.id.footer_markread, R.id.footer_trashfolder, R.id.footer_reply,
                    R.id.footer_replyall, R.id.footer_forward};
            int length = childIds.length;
            for(int i = 0; i < length; i++) {
                View view = findViewById(childIds[i]);
                if(view != null) {
                    view.setEnabled(false);
                    view.setOnClickListener(null);
                }
            }
        }
    }
}
