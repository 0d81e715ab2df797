package com.android.mail.utils;

import android.content.Context;
import android.database.Cursor;

import com.android.mail.providers.Account;
import com.android.mail.providers.MailAppProvider;
import com.android.mail.providers.UIProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts the mail screens can use, read from the accounts uri.
 */
public class AccountUtils {
    /** Every account, in the provider's order; empty when there is none. */
    public static Account[] getAccounts(Context context) {
        List<Account> accounts = new ArrayList<Account>();
        Cursor cursor = context.getContentResolver().query(MailAppProvider.getAccountsUri(),
                UIProvider.ACCOUNTS_PROJECTION, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    accounts.add(new Account(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return accounts.toArray(new Account[accounts.size()]);
    }

    /** The accounts whose folders are known, so that mail can be sent from them. */
    public static Account[] getSyncingAccounts(Context context) {
        List<Account> ready = new ArrayList<Account>();
        for (Account account : getAccounts(context)) {
            if (account.isAccountReady()) {
                ready.add(account);
            }
        }
        return ready.toArray(new Account[ready.size()]);
    }

    /**
     * The accounts of the array, in its order; an account also in the list keeps the list's copy
     * unless the array is to be preferred. A null array leaves the list as it is.
     */
    public static List<Account> mergeAccountLists(List<Account> inAccounts, Account[] accounts,
            boolean prioritizeAccountList) {
        if (accounts == null) {
            return inAccounts;
        }
        List<Account> merged = new ArrayList<Account>();
        for (Account account : accounts) {
            int index = prioritizeAccountList || inAccounts == null ? -1 : inAccounts.indexOf(account);
            merged.add(index < 0 ? account : inAccounts.get(index));
        }
        return merged;
    }
}
