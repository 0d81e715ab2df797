package com.daltedex.smartdialer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for the caller id provider of the dialer host app (outside this project): the callerid
 * table of HostDatabase, read only.
 */
public class CallerIdProvider extends ContentProvider {
    public static final String AUTHORITY = "com.daltedex.smartdialer.TouchPalCallerIdProvider_oem_module";

    private HostDatabase database;

    @Override
    public boolean onCreate() {
        database = new HostDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.getReadableDatabase()
                .query("callerid", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
