package com.android.mail.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-wide mail settings, in the file that the general settings screen names. The keys of
 * its preferences ("default_account", "account_check_frequency",
 * "account_background_attachments", "auto_show_pictures") hold their values here, because that
 * screen stores them through this class.
 */
public class MailPrefs {
    private static final String FILE_NAME = "AndroidMail.Main";
    /** Automatic: push for Exchange, 5 minutes for other protocols. */
    private static final String DEFAULT_CHECK_FREQUENCY = "-2";

    private final SharedPreferences prefs;

    private MailPrefs(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static MailPrefs get(Context context) {
        return new MailPrefs(context);
    }

    /** The row chosen on the language screen; 0 follows the system language. */
    public int getLocaleIndex() {
        return prefs.getInt("locale_index", 0);
    }

    public void setLocaleIndex(int index) {
        prefs.edit().putInt("locale_index", index).apply();
    }

    /** The email address of the default account, or "" when there is none. */
    public String getDefaultAccount() {
        return prefs.getString("default_account", "");
    }

    public void setDefaultAccount(String email) {
        prefs.edit().putString("default_account", email).apply();
    }

    /**
     * The sync interval in minutes, as a string, that the settings screen shows and new accounts
     * get; -1 is never and -2 automatic.
     */
    public String getCheckFrequency() {
        return prefs.getString("account_check_frequency", DEFAULT_CHECK_FREQUENCY);
    }

    public void setCheckFrequency(String frequency) {
        prefs.edit().putString("account_check_frequency", frequency).apply();
    }

    /** Whether attachments are downloaded without being asked for. */
    public boolean getBackgroundAttachments() {
        return prefs.getBoolean("account_background_attachments", false);
    }

    public void setBackgroundAttachments(boolean enabled) {
        prefs.edit().putBoolean("account_background_attachments", enabled).apply();
    }

    public boolean getShowPictures() {
        return prefs.getBoolean("auto_show_pictures", false);
    }

    public void setShowPictures(boolean show) {
        prefs.edit().putBoolean("auto_show_pictures", show).apply();
    }

    public boolean isMessageListPrefOne() {
        return prefs.getBoolean("message_list_pref_one", false);
    }

    public boolean isMessageListPrefTwo() {
        return prefs.getBoolean("message_list_pref_two", false);
    }

    /** The value kept for an account's address, or null. */
    public String getAccountPref(String email) {
        return prefs.getString(email, null);
    }
}
