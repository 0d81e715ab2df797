/*
 * Opens the draft in the compose screen with the activity's feedback context, using the send
 * view's account and message ids as they are when it runs.
 */
package com.android.mail.ui;

import com.android.mail.compose.ComposeActivity;

class StartDraftRunnable implements Runnable {
    private FloatMinimizeComposeView view;
    private MailSendView sendView;

    StartDraftRunnable(FloatMinimizeComposeView view, MailSendView sendView) {
        this.view = view;
        this.sendView = sendView;
    }

    @Override
    public void run() {
        ComposeActivity.startDraft(view.activity.getFeedbackContext(), sendView.mAccountId, sendView.mMessageId);
    }
}
