/*
 * Keeps one delete's arguments in fields, then runs ContentResolver.delete with them on a
 * background thread, and the deleted row count is the task's result.
 */
package com.android.mail.utils;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * Runs one ContentResolver delete off the main thread.
 */
public class ContentProviderTask$DeleteTask extends AsyncTask<Void, Void, Integer> {
    private ContentResolver resolver;
    private Uri uri;
    private String selection;
    private String[] selectionArgs;

    public final void delete(ContentResolver resolver, Uri uri, String selection,
            String[] selectionArgs) {
        this.resolver = resolver;
        this.uri = uri;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        // SERIAL_EXECUTOR runs tasks one at a time, in the order they were started; an AsyncTask
        // runs only once, so each delete needs a new instance.
        executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return resolver.delete(uri, selection, selectionArgs);
    }
}
