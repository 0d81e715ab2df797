package com.android.mail.compose;

import com.android.mail.ui.MailSendView;

/**
 * Starts the send (1) or minimize (2) animation over a picture of the screen. The send view is
 * put on the window first; the picture is taken once it has been laid out there.
 */
class ComposeActivity$14 implements Runnable {
    private final ComposeActivity activity;
    private final int flag;
    private boolean added;

    ComposeActivity$14(ComposeActivity activity, int flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void run() {
        MailSendView view = activity.sendView;
        if (!added) {
            added = true;
            view.mAnimationType = flag;
            view.mContentView = activity.contentLayout;
            view.updateLayoutParams();
            view.mTriggers.addOneShotCallback(3, this);
            view.addToWindow();
            return;
        }
        view.mContentView = activity.contentLayout;
        view.create();
        view.onStartReady();
    }
}
