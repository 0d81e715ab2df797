/*
 * Background task that runs a content-resolver query on the URI and closes the cursor without
 * reading rows; a null URI or null cursor makes it do nothing, and it always returns null.
 */
package com.android.mail.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

public class AsyncRefreshTask extends AsyncTask {
    private final Context mContext;
    private final Uri uri;

    @Override
    protected Object doInBackground(Object[] params) {
        if (uri != null) {
            final Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public AsyncRefreshTask(final Context context, final Uri _uri) {
        mContext = context;
        uri = _uri;
    }
}
