package com.android.mail.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

/**
 * Knows the app's accounts for the mail screens: where to list them, how to read one, and which
 * one the user looked at last. Registered in the manifest so that it is created with the app.
 */
public class MailAppProvider extends ContentProvider {
    private static final String LAST_VIEWED_ACCOUNT = "lastViewedAccount";
    private static final Uri ACCOUNTS_URI =
            Uri.parse("content://com.android.email.provider/uiaccts");
    private static MailAppProvider instance;

    public static MailAppProvider getInstance() {
        return instance;
    }

    public static Uri getAccountsUri() {
        return ACCOUNTS_URI;
    }

    /**
     * The account at an account uri, or null when there is none.
     */
    public static Account getAccountFromUri(Uri accountUri) {
        Cursor c = instance.getContext().getContentResolver().query(accountUri,
                UIProvider.ACCOUNTS_PROJECTION, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? new Account(c) : null;
        } finally {
            c.close();
        }
    }

    public SharedPreferences getPreferences() {
        return getContext().getSharedPreferences("MailAppProvider", Context.MODE_PRIVATE);
    }

    public String getLastViewedAccountUri() {
        return getPreferences().getString(LAST_VIEWED_ACCOUNT, null);
    }

    @Override
    public boolean onCreate() {
        instance = this;
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
