/*
 * Lets the user clear the security-hold flag of one account by confirming a dialog. The account id
 * comes from the ACCOUNT_ID extra. An account that cannot be loaded, or that is not on hold,
 * finishes at once with RESULT_OK. OK writes the flags back without the hold bit and returns
 * RESULT_OK; Cancel returns RESULT_CANCELED and leaves the flags as they were.
 */
package com.android.email.activity.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.email.R;
import com.android.emailcommon.provider.Account;

/**
 * The security hold of an account whose server asks for security policies: the user accepts them
 * (the hold is lifted, RESULT_OK) or not (the account stays on hold, RESULT_CANCELED).
 */
public class AccountSecurity extends Activity {
    private static final String EXTRA_ACCOUNT_ID = "ACCOUNT_ID";

    /**
     * The intent carries only the account id as an explicit extra for this activity.
     */
    public static Intent actionUpdateSecurityIntent(Context context, long accountId,
            boolean showDialog) {
        return new Intent(context, AccountSecurity.class).putExtra(EXTRA_ACCOUNT_ID, accountId);
    }

    /**
     * Builds the same intent as actionUpdateSecurityIntent.
     */
    public static Intent actionAutoDiscoverSecurityIntent(Context context, long accountId,
            boolean showDialog, boolean autoDiscovered) {
        return actionUpdateSecurityIntent(context, accountId, showDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Account account = Account.restoreAccountWithId(this,
                getIntent().getLongExtra(EXTRA_ACCOUNT_ID, -1));
        // A missing extra reads as id -1. When no account is restored, or its hold bit is clear,
        // nothing needs accepting, so the activity ends with RESULT_OK and shows no dialog.
        if (account == null || (account.flags & Account.FLAGS_SECURITY_HOLD) == 0) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // The dialog cannot be cancelled with Back, so the activity only ends through one of its
        // two buttons and always sets a result.
        new AlertDialog.Builder(this)
                .setTitle(R.string.account_security_title)
                .setMessage(getString(R.string.account_security_policy_explanation_fmt,
                        account.emailAddress))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ContentValues values = new ContentValues();
                        // Clears only the hold bit and keeps all other flag bits; for example,
                        // with the hold bit H, flags H|1 become 1.
                        values.put("flags", account.flags & ~Account.FLAGS_SECURITY_HOLD);
                        // Writes the new flags to the account's stored row before the result is
                        // returned.
                        account.update(AccountSecurity.this, values);
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
