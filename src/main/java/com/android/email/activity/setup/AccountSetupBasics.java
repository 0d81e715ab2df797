package com.android.email.activity.setup;

import android.app.Activity;

/**
 * Ends the setup flow that the system's account settings started (flow mode 1).
 */
public class AccountSetupBasics {
    /**
     * The flow returns to the system's account settings, which asked for the account and have
     * been answered through the authenticator response: no screen of the app's opens.
     */
    public static void actionAccountCreateFinishedAccountFlow(Activity from) {
        from.setResult(Activity.RESULT_OK);
    }
}
