package com.android.mail.browse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.android.mail.providers.Contact;

/**
 * Confirmation shown before a sender is blocked; its check box asks whether the sender's mail is
 * deleted as well. SpecialContactsHelper builds and shows the dialog.
 */
public class BlockedDialog {
    public final Contact contact;
    public final Context context;
    public AlertDialog dialog;
    public BlockedDialog$OnBlockedListener listener;

    public BlockedDialog(Contact contact, Activity activity) {
        this.contact = contact;
        this.context = activity;
    }
}
