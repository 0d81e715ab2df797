package com.android.mail.compose;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

/**
 * Delayed work of the screen: 1 puts the caret in To with the keyboard up, 2 moves the
 * suggestion list under the focused row again.
 */
class ComposeActivity$2 extends Handler {
    private final ComposeActivity activity;

    ComposeActivity$2(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            EditText to = activity.toRecipients.getEditText();
            to.requestFocus();
            activity.showKeyboard(to);
        } else if (msg.what == 2 && activity.contactListVisible) {
            activity.positionContactsList();
        }
    }
}
