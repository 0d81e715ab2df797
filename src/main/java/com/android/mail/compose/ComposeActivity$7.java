package com.android.mail.compose;

import android.content.Intent;

/**
 * Opens an attachment's viewer; its result comes back as request 6.
 */
class ComposeActivity$7 implements ComposeActivity$PreviewImageAttachment {
    private final ComposeActivity activity;

    ComposeActivity$7(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showIntent(Intent intent) {
        activity.startActivityForResult(intent, 6);
    }
}
