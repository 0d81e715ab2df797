/*
 * Queries the contacts provider's email rows for the current set of sender addresses. When a load
 * finishes it runs the callback given at construction and ignores the returned rows. The senders
 * field is read in onCreateLoader, so it must be filled before the loader is started.
 */
package com.android.mail.ui;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.android.mail.ContactInfoSource;

import java.util.Collections;
import java.util.Set;

/**
 * Looks up the shown senders in the contacts; once they are found the conversation's recipient
 * labels are read again, so they show the contacts' names.
 */
public class ContactLoaderCallbacks implements ContactInfoSource, LoaderManager.LoaderCallbacks<Cursor> {
    private final Context context;
    private final Runnable onContactsLoaded;
    public Set<String> senders = Collections.emptySet();

    public ContactLoaderCallbacks(Context context, Runnable onContactsLoaded) {
        this.context = context;
        this.onContactsLoaded = onContactsLoaded;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Puts one "?" placeholder per address and binds the addresses as selection arguments; for
        // example, two senders give "IN (?,?)" with both addresses as arguments.
        String[] addresses = senders.toArray(new String[senders.size()]);
        String marks = TextUtils.join(",", Collections.nCopies(addresses.length, "?"));
        return new CursorLoader(context, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Email.ADDRESS},
                ContactsContract.CommonDataKinds.Email.ADDRESS + " IN (" + marks + ")", addresses,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only the fact that a load finished is used here; the cursor's rows are never read.
        onContactsLoaded.run();
    }

    /**
     * Nothing from the cursor is kept, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
