/*
 * Turns each account row into a JSON object of its column values. Its receive and send server
 * settings are nested under hostAuthRecv and hostAuthSend. The whole array is stored as one string
 * under KEY_ACCOUNTS in the private account_backup preferences.
 */
package com.android.email.provider;

import android.content.Context;
import android.database.Cursor;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a copy of the accounts and their server settings in the app's preferences, written
 * whenever the setup screens change an account.
 */
public class AccountBackupRestore {
    static final String PREFERENCES = "account_backup";
    static final String KEY_ACCOUNTS = "accounts";

    public static void backup(Context context) {
        JSONArray accounts = new JSONArray();
        Cursor c = context.getContentResolver().query(Account.CONTENT_URI,
                Account.CONTENT_PROJECTION, null, null, null);
        try {
            // Each pass restores one account from the cursor; a server-settings row that cannot be
            // found is left out of that account's object, and the backup goes on.
            while (c.moveToNext()) {
                Account account = new Account();
                account.restore(c);
                JSONObject backup = toJson(account.toContentValues().valueSet());
                HostAuth recv = HostAuth.restoreHostAuthWithId(context, account.hostAuthKeyRecv);
                HostAuth send = HostAuth.restoreHostAuthWithId(context, account.hostAuthKeySend);
                if (recv != null) {
                    backup.put("hostAuthRecv", toJson(recv.toContentValues().valueSet()));
                }
                if (send != null) {
                    backup.put("hostAuthSend", toJson(send.toContentValues().valueSet()));
                }
                accounts.put(backup);
            }
        } catch (JSONException e) {
            // A JSON error aborts the backup before anything is written, because the preference
            // write comes after the loop.
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        // The new string replaces the whole previous backup; apply writes it to disk in the
        // background.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY_ACCOUNTS, accounts.toString()).apply();
    }

    private static JSONObject toJson(java.util.Set<java.util.Map.Entry<String, Object>> values)
            throws JSONException {
        JSONObject json = new JSONObject();
        for (java.util.Map.Entry<String, Object> value : values) {
            // JSONObject.put with a null value removes the key, so null columns are absent from
            // the backup.
            json.put(value.getKey(), value.getValue());
        }
        return json;
    }
}
