/*
 * Registers itself with an AccountController and, on each change notification, passes the
 * controller's current account to onAccountChanged. unregister detaches it and clears the
 * controller, so that later notifications do nothing. Until initialize has run, notifications are
 * ignored.
 */
package com.android.mail.providers;

import android.database.DataSetObserver;

import com.android.mail.ui.AccountController;

/**
 * Hears when the account that a controller shows changes.
 */
public abstract class AccountObserver extends DataSetObserver {
    private AccountController mController;

    /** Starts observing; returns the current account. */
    public Account initialize(AccountController controller) {
        mController = controller;
        controller.registerAccountObserver(this);
        return controller.getAccount();
    }

    @Override
    public final void onChanged() {
        if (mController != null) {
            onAccountChanged(mController.getAccount());
        }
    }

    public abstract void onAccountChanged(Account newAccount);

    public void unregister() {
        if (mController != null) {
            mController.unregisterAccountObserver(this);
            mController = null;
        }
    }
}
