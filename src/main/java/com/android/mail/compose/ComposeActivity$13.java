package com.android.mail.compose;

import com.android.mail.ui.MailSendView;

/**
 * The send or minimize animation has ended: the send view leaves the window (a minimized draft
 * hands it to its icon, which learns the draft's ids) and the screen closes.
 */
class ComposeActivity$13 implements MailSendView.SendMailAnimationListener {
    private final ComposeActivity activity;

    ComposeActivity$13(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd() {
        MailSendView view = activity.sendView;
        if (view.mAnimationType != 2 || view.mMinimizeListener == null) {
            view.removeFromWindow();
        } else {
            synchronized (activity.draftLock) {
                view.setMessageAndAccount(activity.draftId, activity.getFromAccount().getAccountId());
            }
        }
        activity.isSending = false;
        activity.finish();
    }
}
