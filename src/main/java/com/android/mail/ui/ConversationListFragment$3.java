/*
 * Stores the full account list on each change. The account popup is rebuilt only once the switch
 * button exists, so changes that arrive before the views are made are only stored.
 */
package com.android.mail.ui;

import com.android.mail.providers.Account;
import com.android.mail.providers.AllAccountObserver;

/** Accounts were added or removed: the search's account popup is rebuilt. */
class ConversationListFragment$3 extends AllAccountObserver {
    private final ConversationListFragment fragment;

    ConversationListFragment$3(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Account[] accounts) {
        fragment.mAccounts = accounts;
        if (fragment.mAccountSwitchButton != null) {
            fragment.initAccountDrawer();
        }
    }
}
