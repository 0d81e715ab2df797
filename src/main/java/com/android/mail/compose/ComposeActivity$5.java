package com.android.mail.compose;

import android.os.AsyncTask;

/**
 * Decodes the send animation's art off the UI thread while the user writes.
 */
class ComposeActivity$5 extends AsyncTask {
    private final ComposeActivity activity;

    ComposeActivity$5(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        activity.sendView.loadBitmaps();
        return null;
    }
}
