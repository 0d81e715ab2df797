package com.android.mail.compose;

/**
 * The screen opened under a send view still on the window (a draft coming back from its
 * minimized icon): once the quoted text is shown, the screen is ready and the send view goes.
 */
class ComposeActivity$4 implements Runnable {
    private final ComposeActivity activity;

    ComposeActivity$4(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.isReady = true;
        activity.sendView.removeFromWindow();
    }
}
