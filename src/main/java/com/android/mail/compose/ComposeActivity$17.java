/*
 * Launches a content picker for the given type that allows several files at once, with request
 * code 1. If no app can pick, it reports a cancelled result for request 1 itself, so the result
 * handler closes the request either way.
 */
package com.android.mail.compose;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Opens a picker for files of the given type to attach; they come back as request 1.
 */
class ComposeActivity$17 implements Runnable {
    private final ComposeActivity activity;
    private final String mimeType;

    ComposeActivity$17(ComposeActivity activity, String mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            activity.startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        }
    }
}
