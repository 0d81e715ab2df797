/*
 * Registers with an AccountController, returns its accounts and, on each change notification,
 * hands the controller's current list to onChanged(Account[]). unregister detaches it and clears
 * the controller. Before initialize or after unregister, getAllAccounts gives an empty array and
 * notifications are ignored.
 */
package com.android.mail.providers;

import android.database.DataSetObserver;

import com.android.mail.ui.AccountController;

/**
 * Hears when the app's accounts change.
 */
public abstract class AllAccountObserver extends DataSetObserver {
    private AccountController mController;

    /** Starts observing; returns the accounts there are now. */
    public Account[] initialize(AccountController controller) {
        mController = controller;
        controller.registerAllAccountObserver(this);
        return controller.getAllAccounts();
    }

    public Account[] getAllAccounts() {
        return mController == null ? new Account[0] : mController.getAllAccounts();
    }

    @Override
    public final void onChanged() {
        if (mController != null) {
            onChanged(mController.getAllAccounts());
        }
    }

    public abstract void onChanged(Account[] allAccounts);

    public void unregister() {
        if (mController != null) {
            mController.unregisterAllAccountObserver(this);
            mController = null;
        }
    }
}
