/*
 * Starts the contacts app's pick screen with the given request code, so the chosen contact comes
 * back to the row that asked. When no app handles the pick, the pending search flag is cleared,
 * since no result will arrive.
 */
package com.android.mail.compose;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * Opens the contacts app to pick a contact for To (3), Cc (4) or Bcc (5).
 */
class ComposeActivity$8 implements Runnable {
    private final ComposeActivity activity;
    private final int request;

    ComposeActivity$8(ComposeActivity activity, ArrayList addresses, int request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            activity.startActivityForResult(
                    new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), request);
        } catch (ActivityNotFoundException e) {
            activity.contactsSearchPending = false;
        }
    }
}
