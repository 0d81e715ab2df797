package com.android.mail.ui;

import android.database.DataSetObserver;

import com.android.mail.providers.Account;
import com.android.mail.utils.VeiledAddressMatcher;

/**
 * Knows the account a controller shows and all the accounts of the app; observers hear when
 * either changes.
 */
public interface AccountController {
    void registerAccountObserver(DataSetObserver observer);

    void unregisterAccountObserver(DataSetObserver observer);

    Account getAccount();

    void registerAllAccountObserver(DataSetObserver observer);

    void unregisterAllAccountObserver(DataSetObserver observer);

    Account[] getAllAccounts();

    /** Shows the account's inbox. */
    void changeAccount(Account account);

    VeiledAddressMatcher getVeiledAddressMatcher();
}
