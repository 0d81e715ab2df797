/*
 * Keeps the fragment's account in step with the controller. The title shows the account name
 * unless search view mode owns that field, and updateAccountAndFolder then refreshes what depends
 * on the account.
 */
package com.android.mail.ui;

import com.android.mail.providers.Account;
import com.android.mail.providers.AccountObserver;

/** The controller's account changed: the title and the list's rows follow it. */
class ConversationListFragment$2 extends AccountObserver {
    private final ConversationListFragment fragment;

    ConversationListFragment$2(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAccountChanged(Account account) {
        fragment.mAccount = account;
        // A null account is still stored and passed on; only the title update is skipped.
        if (account != null && !fragment.isSearchViewMode()) {
            fragment.mAccountDisplayName.setText(account.name);
        }
        fragment.updateAccountAndFolder();
    }
}
