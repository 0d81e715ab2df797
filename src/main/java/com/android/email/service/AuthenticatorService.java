/*
 * Connects the system account manager to an authenticator that creates the app's accounts. onBind
 * answers only the authenticator action and builds one Authenticator on first use, then reuses it
 * for later binds. addAccount works in one of two ways. With a username and password in the
 * options it creates the account directly, marks it syncable for the email authority and sets
 * automatic sync from the email flag. Otherwise it returns an intent for the add-account screen
 * that carries the caller's response. The other callbacks return null, and hasFeatures reports
 * false.
 */
package com.android.email.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.email.activity.setup.AccountSettingPreset;
import com.android.emailcommon.provider.EmailContent;

/**
 * The authenticator of the app's system accounts (res/xml/authenticator_imap.xml). Asked with the
 * setup's options, it adds the account; asked from the system's settings, it opens the add-account
 * screen.
 */
public class AuthenticatorService extends Service {
    public static final String OPTIONS_USERNAME = "username";
    public static final String OPTIONS_PASSWORD = "password";
    public static final String OPTIONS_EMAIL_SYNC_ENABLED = "email";

    /**
     * Created on the first authenticator bind and kept for as long as the service lives.
     */
    private Authenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        // Binds for any other action get no binder at all.
        if (!AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction())) {
            return null;
        }
        if (authenticator == null) {
            authenticator = new Authenticator(this);
        }
        return authenticator.getIBinder();
    }

    static class Authenticator extends AbstractAccountAuthenticator {
        private final Context context;

        Authenticator(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                String authTokenType, String[] requiredFeatures, Bundle options) {
            Bundle result = new Bundle();
            // Both keys must be present. If the email flag is absent, getBoolean reads it as
            // false, so automatic sync stays off.
            if (options != null && options.containsKey(OPTIONS_PASSWORD)
                    && options.containsKey(OPTIONS_USERNAME)) {
                Account account = new Account(options.getString(OPTIONS_USERNAME), accountType);
                // No user data bundle is stored, and the password goes to the account manager
                // along with the account.
                AccountManager.get(context).addAccountExplicitly(account,
                        options.getString(OPTIONS_PASSWORD), null);
                // A value of 1 marks the account syncable for the provider's authority, so the
                // sync manager considers it for that authority.
                ContentResolver.setIsSyncable(account, EmailContent.AUTHORITY, 1);
                ContentResolver.setSyncAutomatically(account, EmailContent.AUTHORITY,
                        options.getBoolean(OPTIONS_EMAIL_SYNC_ENABLED));
                // A result holding the account name and type tells the account manager that the
                // account was added without opening any screen.
                result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                result.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
            } else {
                Intent intent = new Intent(context, AccountSettingPreset.class);
                // The response travels with the intent so the add-account screen can report its
                // outcome back to the original caller.
                intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
                result.putParcelable(AccountManager.KEY_INTENT, intent);
            }
            return result;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                Bundle options) {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                String authTokenType, Bundle options) {
            return null;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                String authTokenType, Bundle options) {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                String[] features) {
            Bundle result = new Bundle();
            // Every feature query is answered false, whatever features are asked for.
            result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
            return result;
        }
    }
}
