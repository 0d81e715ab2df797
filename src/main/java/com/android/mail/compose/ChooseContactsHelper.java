/*
 * Turns a contact URI taken from a result Intent into Contact entries that pair one display name
 * with each email address. loadContactsFromIntent wraps the Intent's data URI in a list and starts
 * an AllEmailContactsTask on the thread pool. That task calls getContactsForUri off the UI thread
 * and delivers the combined list to contactsListener. The contactsTask field is shared with the
 * task, which checks its status before each lookup.
 */
package com.android.mail.compose;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.android.mail.providers.Contact;

import java.util.ArrayList;
import java.util.List;

public class ChooseContactsHelper {
    ChooseContactsHelper$AllEmailContactsTask contactsTask;
    /**
     * This must be assigned before a load completes.
     */
    public ChooseContactsHelper$OnContactsChooseListener contactsListener;
    private Context mContext;

    public ChooseContactsHelper(Context context) {
        mContext = context;
    }

    public final void loadContactsFromIntent(Intent intent, int requestCode) {
        if (intent != null) {
            List<Uri> uris = new ArrayList();
            uris.add(intent.getData());
            // The list holds one element here even when getData returns null; a null URI is then
            // rejected inside getContactsForUri.
            if (uris.size() > 0) {
                // Storing the task in contactsTask lets both the task and getContactsForUri check
                // whether it is still running.
                contactsTask = new ChooseContactsHelper$AllEmailContactsTask(this, uris, requestCode);
                contactsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    final List<Contact> getContactsForUri(Uri uri) {
        List<Contact> currentAddresses = new ArrayList();
        // Stop once the running task has been replaced or finished
        if (uri == null || (contactsTask != null && contactsTask.getStatus() != AsyncTask.Status.RUNNING)) {
            return null;
        }

        // The last path segment must be a numeric contact id; for example, a segment of 42 gives
        // 42, and a non-numeric segment makes parseLong throw.
        long id = Long.parseLong(uri.getLastPathSegment());
        ContentResolver cr = mContext.getContentResolver();
        Cursor c = null;
        try {
            String name;
            // The first query reads the display name for this id from the given URI, and the name
            // falls back to the empty string when no row comes back.
            c = cr.query(uri, new String[]{"display_name"}, "_id=?", new String[]{String.valueOf(id)}, null);
            if (c != null && c.moveToNext()) {
                name = c.getString(c.getColumnIndexOrThrow("display_name"));
            } else {
                name = "";
            }
            // The first cursor is closed here because c is reassigned by the next query.
            if (c != null) {
                c.close();
            }
            // The second query lists every email row for the same contact id, and each row becomes
            // one Contact sharing the name above, so three addresses give three entries.
            c = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{"data1"}, "contact_id=?", new String[]{String.valueOf(id)}, null);
            while (c != null && c.moveToNext()) {
                String address = c.getString(c.getColumnIndexOrThrow("data1"));
                Contact contact = new Contact();
                contact.address = address;
                contact.name = name;
                currentAddresses.add(contact);
            }
        } finally {
            // This closes whichever cursor is still open, including when a query or column lookup
            // throws.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return currentAddresses;
    }
}
