package com.android.mail.compose;

import com.android.email.activity.setup.AccountSettingPreset;

/**
 * There is no account to send from: the user is led to add one.
 */
class ComposeActivity$6 implements Runnable {
    private final ComposeActivity activity;

    ComposeActivity$6(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AccountSettingPreset.actionAddAccount(activity);
        activity.finish();
    }
}
