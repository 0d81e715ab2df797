package com.android.mail.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings of one account, in a file of its own named by the account's address.
 */
public class AccountPreferences {
    private final SharedPreferences prefs;

    public AccountPreferences(Context context, String email) {
        prefs = context.getSharedPreferences("AndroidMail.Account." + email, Context.MODE_PRIVATE);
    }

    public static AccountPreferences get(Context context, String email) {
        return new AccountPreferences(context, email);
    }

    public void setNotificationsEnabled(boolean enabled) {
        prefs.edit().putBoolean("notifications-enabled", enabled).apply();
    }
}
