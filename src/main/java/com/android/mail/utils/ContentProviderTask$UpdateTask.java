/*
 * Keeps one update's arguments in fields, then runs ContentResolver.update with them on a
 * background thread, and the updated row count is the task's result.
 */
package com.android.mail.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * Runs one ContentResolver update off the main thread.
 */
public class ContentProviderTask$UpdateTask extends AsyncTask<Void, Void, Integer> {
    private ContentResolver resolver;
    private Uri uri;
    private ContentValues values;
    private String selection;
    private String[] selectionArgs;

    public final void update(ContentResolver resolver, Uri uri, ContentValues values,
            String selection, String[] selectionArgs) {
        // The fields are all set before execution starts, so doInBackground reads the values given
        // here.
        this.resolver = resolver;
        this.uri = uri;
        this.values = values;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        // SERIAL_EXECUTOR runs tasks one at a time, in the order they were started; an AsyncTask
        // runs only once, so each update needs a new instance.
        executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return resolver.update(uri, values, selection, selectionArgs);
    }
}
