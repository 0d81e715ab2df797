package com.android.mail.compose;

import android.widget.Toast;

import com.android.mail.R;

/**
 * Tells the user, sending without a network, that the message waits in the Outbox.
 */
class ComposeActivity$16 implements Runnable {
    private final ComposeActivity activity;

    ComposeActivity$16(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity.getApplicationContext(), R.string.send_offline, Toast.LENGTH_LONG).show();
    }
}
