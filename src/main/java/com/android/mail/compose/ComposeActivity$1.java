/*
 * Receives the picked contacts as a message whose code names the recipient row. Other codes, or a
 * missing list, are ignored, and each contact is added to the chosen row in list order.
 */
package com.android.mail.compose;

import android.os.Handler;
import android.os.Message;

import com.android.mail.providers.Contact;

import java.util.List;

/**
 * Adds the contacts picked from the contacts app to To (3), Cc (4) or Bcc (5).
 */
class ComposeActivity$1 extends Handler {
    private final ComposeActivity activity;

    ComposeActivity$1(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        RecipientView view = msg.what == 3 ? activity.toRecipients
                : msg.what == 4 ? activity.ccRecipients
                : msg.what == 5 ? activity.bccRecipients : null;
        if (view == null || msg.obj == null) {
            return;
        }
        // obj must be a List of Contact; anything else fails this cast.
        for (Contact contact : (List<Contact>) msg.obj) {
            view.addRecipient(contact.name, contact.name, contact.address);
        }
    }
}
