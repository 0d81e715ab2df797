/*
 * Tap handler for a recipient chip: it finds an account and opens the contact screen for the
 * chip's address and name by pushing a show-contact controller onto the hosting MailActivity's
 * controller stack.
 */
package com.android.mail.browse;

import android.net.Uri;
import android.view.View;

import com.android.emailcommon.Logging;
import com.android.mail.providers.Account;
import com.android.mail.providers.Contact;
import com.android.mail.providers.MailAppProvider;
import com.android.mail.ui.AbstractActivityController;
import com.android.mail.ui.ActivityControllerStack$ShowContact;
import com.android.mail.ui.MailActivity;
import com.android.mail.utils.LogUtils;

class MessageDetailRecipientView$1 implements View.OnClickListener {
    private MessageDetailRecipientView recipientView;
    private String address;
    private String name;

    MessageDetailRecipientView$1(MessageDetailRecipientView view, String address, String name) {
        this.recipientView = view;
        this.address = address;
        this.name = name;
    }

    @Override
    public void onClick(View view) {
        // A fixed provider account URI is tried first; the controller attached to the tapped view
        // supplies the account only when that lookup returns null.
        Account accountInfoForUri = MailAppProvider
                .getAccountFromUri(Uri.parse("content://com.android.email.provider/uiaccount/268435456"));
        if (accountInfoForUri == null) {
            accountInfoForUri = AbstractActivityController.getController(view).getAccount();
        }
        if (accountInfoForUri == null) {
            NullPointerException nullPointerException = new NullPointerException(
                    "Can not get a valid account");
            // With no account, debug builds throw so the failure is visible, while other builds
            // log it and leave the tap without effect.
            if (LogUtils.isDebug()) {
                throw nullPointerException;
            }
            LogUtils.e(Logging.LOG_TAG, nullPointerException, "Can not get a valid account when show contact");
            return;
        }
        // The contact is always built as neither VIP nor blocked, whatever the helper currently
        // records for this address.
        Contact contact = new Contact();
        contact.address = this.address;
        contact.vip = false;
        contact.blocked = false;
        contact.name = this.name;
        ActivityControllerStack$ShowContact showContact =
            new ActivityControllerStack$ShowContact(accountInfoForUri, contact);
        ((MailActivity) this.recipientView.activity).controllerStack.pushController(showContact);
    }
}
