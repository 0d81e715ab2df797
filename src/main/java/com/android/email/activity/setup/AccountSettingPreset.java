package com.android.email.activity.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.email.R;
import com.android.email2.ui.MailActivityEmail;
import com.android.emailcommon.provider.Account;

/**
 * Where a new account is added: a plain screen, with no setup flow behind it yet. Once a setup
 * ends, its starters lead back to the mail screen.
 */
public class AccountSettingPreset extends Activity {
    public static void actionAddAccount(Activity from) {
        from.startActivity(new Intent(from, AccountSettingPreset.class));
    }

    public static void actionAccountCreateFinished(Activity from, Account account) {
        showMail(from);
    }

    public static void actionAutoDiscoverFinished(Activity from) {
        showMail(from);
    }

    public static void actionFlowFinished(Activity from) {
        showMail(from);
    }

    private static void showMail(Activity from) {
        from.startActivity(new Intent(from, MailActivityEmail.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setup_preset);
    }
}
