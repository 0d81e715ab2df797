package com.android.mail.compose;

/**
 * Back with changes not saved: once the keyboard is down, asks whether to keep the message.
 */
class ComposeActivity$12 implements Runnable {
    private final ComposeActivity activity;

    ComposeActivity$12(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showOptionsMenuDialog();
    }
}
