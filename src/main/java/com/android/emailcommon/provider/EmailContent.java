package com.android.emailcommon.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Base of the rows kept by the email provider. Each subclass names its table URI and projection,
 * reads a row in restore and writes one in toContentValues.
 */
public abstract class EmailContent {
    public static final String AUTHORITY = "com.android.email.provider";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /** Query parameter that limits the number of rows returned. */
    public static final String PARAMETER_LIMIT = "limit";

    /** Query parameter that groups the rows by the given column. */
    public static final String PARAMETER_GROUP_BY = "groupBy";

    public abstract ContentValues toContentValues();

    public abstract void restore(Cursor cursor);

    /**
     * The uri with a limit on the number of rows a query returns.
     */
    public static Uri uriWithLimit(Uri uri, int limit) {
        return uri.buildUpon().appendQueryParameter(PARAMETER_LIMIT, Integer.toString(limit)).build();
    }

    /**
     * The uri whose query returns one row per distinct value of the column.
     */
    public static Uri uriWithGroupBy(Uri uri, String column) {
        return uri.buildUpon().appendQueryParameter(PARAMETER_GROUP_BY, column).build();
    }

    /**
     * Reads the row with the given id into a new instance of the class, or returns null when
     * there is no such row.
     */
    static <T extends EmailContent> T restoreContentWithId(Context context, Class<T> klass,
            Uri contentUri, String[] projection, long id) {
        return restoreContent(context, klass, ContentUris.withAppendedId(contentUri, id),
                projection, null, null);
    }

    /**
     * Reads the first row (by id) that the query selects into a new instance of the class, or
     * returns null when it selects none.
     */
    static <T extends EmailContent> T restoreContent(Context context, Class<T> klass, Uri uri,
            String[] projection, String selection, String[] selectionArgs) {
        Cursor c = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                "_id");
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? getContent(c, klass) : null;
        } finally {
            c.close();
        }
    }

    static <T extends EmailContent> T getContent(Cursor cursor, Class<T> klass) {
        try {
            T content = klass.newInstance();
            content.restore(cursor);
            return content;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Inserts the values into the table and returns the new row's id.
     */
    static long insert(Context context, Uri contentUri, ContentValues values) {
        Uri uri = context.getContentResolver().insert(contentUri, values);
        return Long.parseLong(uri.getLastPathSegment());
    }

    static int update(Context context, Uri contentUri, long id, ContentValues values) {
        return context.getContentResolver().update(ContentUris.withAppendedId(contentUri, id),
                values, null, null);
    }

    /**
     * Writes the row: updates the one with the id, or inserts it when it has none yet; returns
     * its id.
     */
    long saveRow(Context context, Uri contentUri, long id) {
        if (id > 0) {
            update(context, contentUri, id, toContentValues());
            return id;
        }
        return insert(context, contentUri, toContentValues());
    }
}
