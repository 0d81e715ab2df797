package com.android.email.activity.setup;

import com.android.mail.providers.Contact;

/**
 * Callback invoked when the user confirms the contact dialog.
 */
public interface ContactExistDialog$OnContactAddListener {
    /**
     * Called with the state of the contact shown in the dialog.
     *
     * @param contact the contact shown in the dialog
     */
    public void onContactAdd(boolean isVip, boolean isBlocked, Contact contact, boolean selected);
}
